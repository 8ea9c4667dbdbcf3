/*
 * Callback for a print job; both outcomes return the layout, failure also an MposError.
 */
package io.mpos.accessories.components.printer

import io.mpos.errors.MposError
import io.mpos.transactions.receipts.PrintLayout

interface ReceiptPrintingListener {
    fun success(layout: PrintLayout)
    fun failure(layout: PrintLayout, error: MposError)
}
