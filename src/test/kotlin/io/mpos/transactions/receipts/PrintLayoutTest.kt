/*
 * Checks PrintLayoutFactory.Builder: the sections it builds, in call order; the per-kind counts in
 * the layout's description; and barcode content validation for each Barcode.Type. Valid content
 * goes through the builder, invalid content straight to the Barcode constructor. Even copy must
 * throw BarcodeValidationException, so the check belongs to Barcode itself.
 */
package io.mpos.transactions.receipts

import io.mpos.transactions.receipts.AccessoryPrinter.Align
import io.mpos.transactions.receipts.PrintLayout.Section
import io.mpos.transactions.receipts.PrintLayout.Section.Barcode
import io.mpos.transactions.receipts.PrintLayout.Section.Barcode.Type.*
import io.mpos.transactions.receipts.PrintLayout.Section.Text.LabelValueWithStyle
import io.mpos.transactions.receipts.PrintLayout.Section.Text.TextStyle
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertDoesNotThrow
import org.junit.jupiter.api.assertThrows

class PrintLayoutTest {

    @Test
    fun `builds a custom print layout`() {
        val bold = TextStyle(style = AccessoryPrinter.Style.EMPHASIZE)
        val builder = PrintLayoutFactory.Builder()
            .addParagraph("Thank you\nfor your visit", Align.CENTER)
            .addLabelValue("Total", "10.00 EUR", valueStyle = bold)
            .addLabelValues(listOf("Net" to "8.40", "VAT" to "1.60"))
            .addBarcode(QRCODE, "https://example.org/r/1")
            .addEmptyLine()
            .addEject()
        // Adding a section after build must not alter this layout, so the built layout cannot
        // share the builder's list.
        val layout = builder.build()
        builder.addParagraph("added after build")

        val plain = TextStyle.Default
        assertEquals(listOf(
            Section.Text.Paragraph(listOf("Thank you", "for your visit"), Align.CENTER),
            Section.Text.LabelValue(listOf(LabelValueWithStyle("Total", plain) to LabelValueWithStyle("10.00 EUR", bold))),
            Section.Text.LabelValue(listOf("Net" to "8.40", "VAT" to "1.60"), plain),
            Barcode(QRCODE, "https://example.org/r/1"),
            Section.Text.BlankLine,
            Section.Eject,
        ), layout.fields.toList())
        // LabelValues counts pairs, not sections: 1 from addLabelValue plus 2 from addLabelValues
        // makes 3. Kinds never added still appear, with 0.
        assertEquals("Paragraphs:1;LabelValues:3;Images:0;Barcodes:1;EmptyLines:1;ReceiptTypes:0;MerchantInformations:0;" +
            "TransactionInformations:0;StatusTexts:0;PaymentDetails:0;ClearingDetails:0;DccDetails:0;TipLine:0;TotalLine:0;" +
            "SignatureLines:0;DateTimes:0;Ejects:1;", layout.description)
    }

    @Test
    fun `barcode content must suit its type`() {
        // The limits shown by the valid and invalid lists are these. CODE39 takes 1 to 12 digits.
        // CODE128 takes 8 or 10 digits but not 9 or 11. EAN13 takes exactly 12 digits. EAN128
        // needs a known application identifier in brackets with a fitting length. PDF417 takes
        // letters and digits up to 74 characters (24 × 3 + 2). QRCODE takes any text up to 126
        // characters.
        val valid = listOf(
            CODE39 to "1", CODE39 to "123456789012",
            CODE128 to "12345678", CODE128 to "1234567890",
            EAN13 to "123456789012",
            EAN128 to "[01]12345678901234", EAN128 to "[10]1", EAN128 to "[3101]123456",
            PDF417 to "Ab1".repeat(24) + "xy",
            QRCODE to "any text: ü!", QRCODE to "q".repeat(126),
        )
        // Every barcode type rejects empty content.
        val invalid = Barcode.Type.values().map { it to "" } + listOf(
            CODE39 to "1234567890123", CODE39 to "12A",
            CODE128 to "123456789", CODE128 to "12345678901",
            EAN13 to "12345678901", EAN13 to "1234567890123", EAN13 to "12345678901x",
            EAN128 to "[01]1234567890123", EAN128 to "0112345678901234", EAN128 to "[99]12345678",
            EAN128 to "[3101]1234567", EAN128 to "[9999]12345678",
            PDF417 to "abc-1", PDF417 to "a".repeat(75),
            QRCODE to "q".repeat(127),
        )
        for ((type, content) in valid) {
            assertDoesNotThrow("$type '$content'") { PrintLayoutFactory.Builder().addBarcode(type, content) }
        }
        for ((type, content) in invalid) {
            assertThrows<BarcodeValidationException>("$type '$content'") { Barcode(type, content) }
        }
        // copy of a data class runs the primary constructor, so validation in Barcode applies to
        // copied content too.
        assertThrows<BarcodeValidationException> { Barcode(EAN13, "123456789012").copy(content = "1") }
    }
}
