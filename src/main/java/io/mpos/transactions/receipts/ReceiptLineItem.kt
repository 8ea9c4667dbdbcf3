/*
 * Holds one receipt entry as a key, a label and a text value that is never null.
 */
package io.mpos.transactions.receipts

class ReceiptLineItem(val key: ReceiptLineItemKey = ReceiptLineItemKey.UNKNOWN,
                      val label: String = "",
                      value : String?) {

    companion object {
        const val TAG = "ReceiptLineItem"

        val nullReceiptLineItem: ReceiptLineItem = ReceiptLineItem(value = "")
    }

    /**
     * A null value becomes the enum name plus ":null", e.g. AMOUNT:null.
     */
    val value: String = value ?: "$key:null"

}
