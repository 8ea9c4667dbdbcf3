/*
 * Printer part of an accessory: it reports a nullable state and prints either a Receipt or a
 * PrintLayout, sending the outcome to a ReceiptPrintingListener.
 */
package io.mpos.accessories.components.printer

import io.mpos.accessories.components.AccessoryComponent
import io.mpos.transactions.receipts.PrintLayout
import io.mpos.transactions.receipts.Receipt

interface PrinterAccessoryComponent : AccessoryComponent {

    val state: PrinterAccessoryComponentState?
    /**
     * print a transaction receipt
      */
    fun printReceipt(transactionReceipt: Receipt, listener: ReceiptPrintingListener)
    fun printReceipt(layout: PrintLayout, listener: ReceiptPrintingListener)
}
