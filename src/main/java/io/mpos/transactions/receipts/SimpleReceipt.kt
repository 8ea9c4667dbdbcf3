/*
 * Gives read access to a receipt's line items by key, plus flags for tip, signature and cashback
 * lines.
 */
package io.mpos.transactions.receipts

interface SimpleReceipt {
    fun getReceiptLineItem(key: ReceiptLineItemKey) : ReceiptLineItem?

    val isTipIncluded: Boolean

    val isTipLineRequired: Boolean

    val isSignatureLineRequired: Boolean

    val isCashbackIncluded: Boolean
}
