/*
 * Adds index syntax, receipt[key], delegating to getReceiptLineItem; JVM callers see it in the
 * class SimpleReceiptKt.
 */
@file:JvmName("SimpleReceiptKt")

package io.mpos.transactions.receipts

operator fun SimpleReceipt.get(key: ReceiptLineItemKey): ReceiptLineItem? {
    return this.getReceiptLineItem(key)
}
