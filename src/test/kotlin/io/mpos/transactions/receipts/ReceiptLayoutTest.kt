/*
 * Checks how a receipt turns into print layout sections and how the default printer renders those
 * sections as text. The receipt helper builds a DefaultReceipt whose item labels are each key's
 * lowercase name. fields builds sections through BuilderForReceipt. render passes a layout through
 * DefaultPrinterAccessoryComponent and reads back lastPrinted. The last tests drive
 * DefaultAccessoryPrinter directly to check alignment, wrapping, upper-casing of emphasized text,
 * barcodes, eject, and a one-character line that must not hang.
 */
package io.mpos.transactions.receipts

import io.mpos.accessories.components.printer.DefaultPrinterAccessoryComponent
import io.mpos.accessories.components.printer.ReceiptPrintingListener
import io.mpos.accessories.components.printer.receiptLayout
import io.mpos.errors.MposError
import io.mpos.transactions.receipts.AccessoryPrinter.Align.*
import io.mpos.transactions.receipts.AccessoryPrinter.Size.*
import io.mpos.transactions.receipts.AccessoryPrinter.Style.EMPHASIZE
import io.mpos.transactions.receipts.PrintLayout.Section.Text.*
import io.mpos.transactions.receipts.ReceiptLineItemKey.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Test
import java.time.Duration

class ReceiptLayoutTest {

    /**
     * Each item becomes (key, lowercase key name as label, value), so expected labels read like
     * "purchase_amount_and_currency". The flags are passed on in the order signature, tip line,
     * tip, cashback.
     */
    private fun receipt(vararg lines: Pair<ReceiptLineItemKey, String>, signature: Boolean = false, tipLine: Boolean = false,
                        tip: Boolean = false, cashback: Boolean = false) =
        DefaultReceipt(lines.map { (key, value) -> Triple(key.key, key.name.lowercase(), value) }, signature, tipLine, tip, cashback)

    /**
     * The total of 12.00 equals the purchase of 10.00 plus either the 2.00 tip or the 2.00
     * cashback, so one set of lines serves all three layouts.
     */
    private val amounts = arrayOf(TRANSACTION_TYPE to "Sale", AMOUNT_AND_CURRENCY to "EUR 12.00", SUBJECT to "Coffee",
        PURCHASE_AMOUNT_AND_CURRENCY to "EUR 10.00", INCLUDED_TIP_AMOUNT_AND_CURRENCY to "EUR 2.00",
        CASHBACK_AMOUNT_AND_CURRENCY to "EUR 2.00", TOTAL_AMOUNT_AND_CURRENCY to "EUR 12.00")

    /**
     * The section calls in add run on the receipt builder before build, and only the resulting
     * sections are compared.
     */
    private fun fields(receipt: SimpleReceipt, add: PrintLayoutFactory.Builder.BuilderForReceipt.() -> Unit) =
        PrintLayoutFactory.Builder().forReceipt(receipt).apply(add).build().fields.toList()

    private val large = TextStyle(size = LARGE)

    @Test
    fun `transaction information shows the tip, else the cashback, else the plain amount`() {
        val tipped = listOf(
            Paragraph("Sale", CENTER, large),
            LabelValue(listOf("purchase_amount_and_currency" to "EUR 10.00", "included_tip_amount_and_currency" to "EUR 2.00",
                "total_amount_and_currency" to "EUR 12.00"), large),
            Paragraph("Coffee", CENTER))
        // With a tip, the amount block is the purchase, tip and total label-values, all large.
        assertEquals(tipped, fields(receipt(*amounts, tip = true)) { addTransactionInformation() })
        // When both flags are set, the tip layout wins over the cashback one.
        assertEquals(tipped, fields(receipt(*amounts, tip = true, cashback = true)) { addTransactionInformation() })
        // With cashback only, the total becomes a large right-aligned paragraph, followed by the
        // purchase and cashback lines.
        assertEquals(listOf(
            Paragraph("Sale", CENTER, large),
            Paragraph("EUR 12.00", RIGHT, large),
            LabelValue(listOf("purchase_amount_and_currency" to "EUR 10.00", "cashback_amount_and_currency" to "EUR 2.00"), large),
            Paragraph("Coffee", CENTER),
        ), fields(receipt(*amounts, cashback = true)) { addTransactionInformation() })
        // With neither flag, type, amount and subject collapse into one centered large paragraph.
        assertEquals(listOf(Paragraph(listOf("Sale", "EUR 12.00", "Coffee"), CENTER, large)),
            fields(receipt(*amounts)) { addTransactionInformation() })
    }

    @Test
    fun `DCC lines, footer, tip, total and signature lines appear only where the receipt has them`() {
        val conditional: PrintLayoutFactory.Builder.BuilderForReceipt.() -> Unit =
            { addDccDetails().addTipLine().addTotalLine().addSignatureLines().addReceiptFooter() }
        // The tip-line and signature flags are off, the footer is empty and no conversion rate is
        // given. Each of the five calls must then still add a NoLine section, so section positions
        // do not shift.
        val plain = receipt(DCC_CONVERTED_AMOUNT_AND_CURRENCY to "USD 13.35", RECEIPT_FOOTER to "", TIP to "____", SIGNATURE to "____")
        assertEquals(List(5) { NoLine }, fields(plain, conditional))

        val full = receipt(DCC_CONVERTED_AMOUNT_AND_CURRENCY to "USD 13.35", DCC_CONVERSION_RATE to "1.080000",
            TIP to "__tip__", TOTAL to "__total__", SIGNATURE to "__sign__", RECEIPT_FOOTER to "Thank you", signature = true, tipLine = true)
        // The DCC block is small text with an empty ("", "") pair after the rate. Tip, total and
        // signature are plain paragraphs, and the footer is centered.
        assertEquals(listOf(
            LabelValue(listOf("dcc_converted_amount_and_currency" to "USD 13.35", "dcc_conversion_rate" to "1.080000", "" to ""), TextStyle(size = SMALL)),
            Paragraph("__tip__"), Paragraph("__total__"), Paragraph("__sign__"),
            Paragraph("Thank you", CENTER),
        ), fields(full, conditional))
        // With signature on but no tip line, both the tip and total lines become NoLine; the total
        // line follows the tip-line flag.
        assertEquals(listOf(NoLine, NoLine, Paragraph("__sign__")), fields(receipt(SIGNATURE to "__sign__", signature = true)) {
            addTipLine().addTotalLine().addSignatureLines()
        })
    }

    @Test
    fun `a receipt's layout is printed with its footer only with upsell options`() {
        val receipt = receipt(RECEIPT_TYPE to "Customer receipt", MERCHANT_DETAILS_PUBLIC_NAME to "Corner Cafe",
            MERCHANT_DETAILS_CITY to "Berlin", MERCHANT_DETAILS_ZIP to "10115", *amounts, STATUS_TEXT to "APPROVED",
            PAYMENT_DETAILS_SCHEME_OR_LABEL to "VISA", CLEARING_DETAILS_AUTHORIZATION_CODE to "123456",
            DATE to "2024-01-02", TIME to "10:11:12", RECEIPT_FOOTER to "Thank you")
        for (upsell in listOf(false, true)) {
            val text = render(receiptLayout(receipt, upsell), 32)
            // Centering uses the floor of half the free space. "CUSTOMER RECEIPT" is 16 characters
            // on 32, giving 8 spaces; "Corner Cafe" is 11, and (32 − 11) / 2 = 10.5 gives 10. The
            // receipt type is also upper-cased.
            val expected = listOf("        CUSTOMER RECEIPT", "          Corner Cafe", "          Berlin 10115", "              Sale",
                "           EUR 12.00", "             Coffee", "            APPROVED", "payment_details_scheme_or_label       VISA")
            // Trailing spaces and blank lines are dropped, so only text and left padding are
            // compared.
            assertEquals(expected, text.lines().map { it.trimEnd() }.filter { it.isNotEmpty() }.take(expected.size), "upsell $upsell")
            // The footer appears only with upsell on; "Thank you" (9 characters) centered on 32
            // gets 11 spaces.
            val footer = if (upsell) " ".repeat(11) + "Thank you\n" else ""
            // The time and date line is expected 42 characters wide (8 + 24 spaces + 10), wider
            // than the 32 dashes that close the receipt.
            assertTrue(text.endsWith("10:11:12${" ".repeat(42 - 18)}2024-01-02\n$footer${"-".repeat(32)}\n"), text)
        }
    }

    private fun render(layout: PrintLayout, width: Int): String {
        // The lambda supplies the line length used for printing.
        val printer = DefaultPrinterAccessoryComponent { width }
        printer.printReceipt(layout, object : ReceiptPrintingListener {
            override fun success(layout: PrintLayout) = Unit
            override fun failure(layout: PrintLayout, error: MposError) = Unit
        })
        // !! throws NullPointerException if nothing was printed; the listener callbacks are
        // ignored.
        return printer.lastPrinted!!
    }

    @Test
    fun `the printer aligns, wraps and capitalizes text on the paper of each size`() {
        // Line widths per size: SMALL 12, MEDIUM 8, LARGE 4 characters.
        val printer = DefaultAccessoryPrinter(mapOf(SMALL to 12, MEDIUM to 8, LARGE to 4))
        // Size and alignment are set before the text, then a line feed ends the line.
        fun line(text: String, align: AccessoryPrinter.Align, size: AccessoryPrinter.Size = MEDIUM) {
            printer.size(size)
            printer.align(align)
            printer.text(text)
            printer.lineFeed()
        }
        line("ab", LEFT)
        line("ab", CENTER)
        line("ab", RIGHT)
        line("ab", RIGHT, SMALL)
        line("ab", CENTER, LARGE)
        // "one two" (7 characters) fits in 8, so "three" moves to the next line.
        line("one two three", LEFT)
        // The 10-letter word is longer than the LARGE width of 4, so it is split mid-word into
        // abcd, efgh, ij.
        line("abcdefghij klm", RIGHT, LARGE)
        // The emphasized style stays set for what follows; "Total" is expected as "TOTAL".
        printer.style(EMPHASIZE)
        line("Total", LEFT, MEDIUM)
        printer.barcode(0, 2, "42")
        printer.eject()
        // Eject is expected as a row of 8 dashes, and the final "" shows the output ends with a
        // newline.
        assertEquals(listOf(
            "ab", "   ab", "      ab", "          ab", "   ab",
            "one two", "three",
            "    abcd", "    efgh", "      ij", "     klm",
            "TOTAL", "|| 42 ||", "--------", "",
        ), printer.build().split("\n"))
    }

    @Test
    fun `a label-value's value is printed in its own style`() {
        val layout = PrintLayoutFactory.Builder().addLabelValue("Total", "paid", valueStyle = TextStyle(style = EMPHASIZE)).build()
        // 5 + 23 + 4 = 32 columns: label left, value right. Only the emphasized value is
        // upper-cased.
        assertEquals("Total${" ".repeat(23)}PAID\n", render(layout, 32))
    }

    @Test
    fun `a tiny line length does not hang the printer`() {
        // assertTimeoutPreemptively runs the call on another thread and fails after 5 seconds, so
        // an endless wrapping loop at width 1 would fail instead of hanging.
        assertTimeoutPreemptively(Duration.ofSeconds(5)) { render(PrintLayoutFactory.Builder().addParagraph("Hi", textStyle = large).build(), 1) }
    }
}
