/*
 * Stand-in for an accessory's receipt printer, a device outside this SDK: the simulated MOCK
 * accessory's printer, which prints plain text to standard output.
 */
package io.mpos.accessories.components.printer

import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.transactions.receipts.AccessoryPrinter
import io.mpos.transactions.receipts.AccessoryPrinter.Align
import io.mpos.transactions.receipts.AccessoryPrinter.Size
import io.mpos.transactions.receipts.DefaultAccessoryPrinter
import io.mpos.transactions.receipts.PrintLayout
import io.mpos.transactions.receipts.PrintLayout.Section
import io.mpos.transactions.receipts.PrintLayoutFactory
import io.mpos.transactions.receipts.Receipt

/**
 * The simulated accessory's printer: it renders a layout as plain text and writes it to standard
 * output. [normalLineLength] gives the characters per line of the normal size.
 */
internal class DefaultPrinterAccessoryComponent(private val normalLineLength: () -> Int) : PrinterAccessoryComponent {

    override val type = AccessoryComponentType.PRINTER

    @Volatile
    override var state: PrinterAccessoryComponentState? = PrinterAccessoryComponentState.NORMAL
        private set

    override val isBusy: Boolean get() = state == PrinterAccessoryComponentState.BUSY

    /** The text of the last print job. */
    @Volatile
    var lastPrinted: String? = null
        private set

    override fun abort() = Unit

    override fun printReceipt(transactionReceipt: Receipt, listener: ReceiptPrintingListener) =
        printReceipt(receiptLayout(transactionReceipt, printUpsellOptions = true), listener)

    override fun printReceipt(layout: PrintLayout, listener: ReceiptPrintingListener) {
        state = PrinterAccessoryComponentState.BUSY
        val text = render(layout)
        print(text)
        lastPrinted = text
        state = PrinterAccessoryComponentState.NORMAL
        listener.success(layout)
    }

    private fun render(layout: PrintLayout): String {
        val normal = normalLineLength()
        val printer = DefaultAccessoryPrinter(mapOf(Size.SMALL to normal * 4 / 3, Size.MEDIUM to normal, Size.LARGE to normal / 2))
        for (section in layout.fields) {
            when (section) {
                is Section.Text.Paragraph -> section.lines.forEach { line ->
                    printer.size(section.textStyle.size)
                    printer.style(section.textStyle.style)
                    printer.align(section.align)
                    printer.text(line)
                    printer.lineFeed()
                }
                is Section.Text.LabelValue -> section.content.forEach { (label, value) ->
                    val width = printer.getPaperWidths().getValue(label.textStyle.size)
                    val gap = width - label.value.length - value.value.length
                    printer.size(label.textStyle.size)
                    printer.align(Align.LEFT)
                    printer.style(label.textStyle.style)
                    printer.text(label.value)
                    printer.style(value.textStyle.style)
                    printer.text(if (gap > 0) " ".repeat(gap) + value.value else " " + value.value)
                    printer.lineFeed()
                }
                Section.Text.BlankLine -> printer.lineFeed()
                Section.Text.NoLine -> Unit
                is Section.Image -> {
                    printer.plain()
                    printer.text("[${section.file.name}]")
                    printer.lineFeed()
                }
                is Section.Barcode -> {
                    printer.plain()
                    printer.barcode(section.type.ordinal, section.type.blockSize, section.content)
                }
                Section.Eject -> printer.eject()
            }
        }
        return printer.build()
    }
}

/** Images and barcodes are printed centred, in the normal size and style. */
private fun AccessoryPrinter.plain() {
    size(Size.MEDIUM)
    style(AccessoryPrinter.Style.NORMAL)
    align(Align.CENTER)
}

/**
 * The layout of a receipt: its type, the merchant, the transaction, its status, the payment,
 * clearing and DCC details, the tip, total and signature lines, date and time, the footers (the
 * upsell options) where asked for, and an eject.
 */
internal fun receiptLayout(receipt: Receipt, printUpsellOptions: Boolean): PrintLayout =
    PrintLayoutFactory.Builder().forReceipt(receipt)
        .addReceiptType()
        .addMerchantInfo()
        .addTransactionInformation()
        .addStatusText()
        .addPaymentDetails()
        .addClearingDetails()
        .addDccDetails()
        .addTipLine()
        .addTotalLine()
        .addSignatureLines()
        .addDateTime()
        .apply { if (printUpsellOptions) addReceiptFooter() }
        .addEject()
        .build()
