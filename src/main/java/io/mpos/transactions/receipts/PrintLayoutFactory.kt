/*
 * Assembles an ordered list of print sections for an accessory printer and tallies what kinds of
 * content went into it. Builder appends Section objects to one private list and bumps the matching
 * counter in InfoTextComposition at the same time. BuilderForReceipt is an inner view over that
 * same list and the same counters, so generic and receipt-specific calls can be freely interleaved
 * and still land in one sequence. It also reads line items from a SimpleReceipt to fill its
 * sections. build copies the list and renders the counters into a string, and both become the
 * immutable PrintLayoutFactory.
 */
package io.mpos.transactions.receipts

import io.mpos.transactions.receipts.AccessoryPrinter.Align
import io.mpos.transactions.receipts.AccessoryPrinter.Size
import io.mpos.transactions.receipts.AccessoryPrinter.Style
import io.mpos.transactions.receipts.PrintLayout.Section
import io.mpos.transactions.receipts.PrintLayout.Section.Text.TextStyle
import io.mpos.transactions.receipts.ReceiptLineItemKey.*
import java.io.File

/**
 * The constructor is private, so instances come only from Builder.build; fields holds the sections
 * in call order and fullDescription holds the counter summary captured at build time.
 */
class PrintLayoutFactory private constructor(override val fields: Iterable<Section>, val fullDescription: String) : PrintLayout() {

  class Builder {

    /**
     * Shared with BuilderForReceipt, whose methods write here directly, so section order is
     * exactly the order of calls on either builder.
     */
    private val fields = mutableListOf<Section>()
    /**
     * Counts content by kind rather than by section; see each add method for what it increments,
     * since some add sections without counting and some count items instead of sections.
     */
    private val infoTextComposition = InfoTextComposition()

    @JvmOverloads
    fun addParagraph(value: String,
                     align: Align = Align.LEFT,
                     textStyle: TextStyle = TextStyle.Default): Builder = apply {
      fields.add(Section.Text.Paragraph(value, align, textStyle))
      infoTextComposition.paragraphCount += 1
    }

    @JvmOverloads
    fun addParagraphs(values: List<String>,
                      align: Align = Align.LEFT,
                      textStyle: TextStyle = TextStyle.Default): Builder = apply {
      // An empty list adds no section and leaves paragraphCount unchanged.
      values.forEach { fields.add(Section.Text.Paragraph(it, align, textStyle)) }
      infoTextComposition.paragraphCount += values.size
    }

    @JvmOverloads
    fun addLabelValue(label: String,
                      value: String,
                      labelStyle: TextStyle = TextStyle.Default,
                      valueStyle: TextStyle = TextStyle.Default) : Builder = apply {
      // A single pair still gets wrapped in a one-element list, because LabelValue always carries
      // a list of label/value pairs.
      fields.add(Section.Text.LabelValue(listOf(
          Section.Text.LabelValueWithStyle(label, labelStyle) to
              Section.Text.LabelValueWithStyle(value, valueStyle)
      )))
      infoTextComposition.labelValueCount += 1
    }

    @JvmOverloads
    fun addLabelValues(values: List<Pair<String, String>>,
                       labelStyle: TextStyle = TextStyle.Default,
                       valueStyle: TextStyle = TextStyle.Default)
        : Builder = apply {
      // All pairs go into one LabelValue section, but the counter rises by the pair count, e.g.
      // three pairs give one section and labelValueCount += 3. An empty list still adds one empty
      // section and adds 0.
      fields.add(Section.Text.LabelValue(
          values.map {
            (Section.Text.LabelValueWithStyle(it.first, labelStyle)) to (Section.Text.LabelValueWithStyle(it.second, valueStyle))
          }
      ))
      infoTextComposition.labelValueCount += values.size
    }

    fun addImage(url: String) = apply {
      // The string is only wrapped as a File here; nothing in this method checks that the path
      // exists.
      fields.add(Section.Image(File(url)))
      infoTextComposition.imageCount += 1
    }

    fun addBarcode(type: Section.Barcode.Type, value: String) = apply {
      fields.add(Section.Barcode(type, value))
      infoTextComposition.barcodeCount += 1
    }

    fun addEmptyLine() = apply {
      fields.add(Section.Text.BlankLine)
      infoTextComposition.emptyLineCount += 1
    }

    fun addEject() = apply {
      fields.add(Section.Eject)
      infoTextComposition.ejectCount += 1
    }

    fun addNoLine() = apply {
      // No counter is touched, so NoLine sections never appear in fullDescription.
      fields.add(Section.Text.NoLine)
    }

    /**
     * The returned builder shares this builder's list and counters, so anything added before this
     * call stays in front of the receipt sections.
     */
    fun forReceipt(receipt: SimpleReceipt) = BuilderForReceipt(receipt)

    /**
     * toList takes a snapshot, so the built layout does not change if this builder is reused
     * afterwards, and build may be called more than once.
     */
    fun build(): PrintLayout = PrintLayoutFactory(fields.toList(), infoTextComposition.toString())

    /**
     * Every method returns this BuilderForReceipt so receipt calls can be chained, and the plain
     * add methods delegate to the outer builder so their counting stays the same.
     */
    inner class BuilderForReceipt(val receipt: SimpleReceipt) {

      val tag = "PrintLayout.BuilderForReceipt"

      @JvmOverloads
      fun addParagraph(value: String,
                       align: Align = Align.LEFT,
                       textStyle: TextStyle = TextStyle.Default): BuilderForReceipt = apply {
        this@Builder.addParagraph(value, align, textStyle)
      }

      @JvmOverloads
      fun addParagraphs(values: List<String>,
                        align: Align = Align.LEFT,
                        textStyle: TextStyle = TextStyle.Default): BuilderForReceipt = apply {
        this@Builder.addParagraphs(values, align, textStyle)
      }

      @JvmOverloads
      fun addLabelValue(label: String,
                        value: String,
                        labelStyle: TextStyle = TextStyle.Default,
                        valueStyle: TextStyle = TextStyle.Default) : BuilderForReceipt = apply {
        this@Builder.addLabelValue(label, value, labelStyle, valueStyle)
      }

      @JvmOverloads
      fun addLabelValues(values: List<Pair<String, String>>,
                         labelStyle: TextStyle = TextStyle.Default,
                         valueStyle: TextStyle = TextStyle.Default)
          : BuilderForReceipt = apply { this@Builder.addLabelValues(values, labelStyle, valueStyle) }

      fun addImage(url: String) = apply { this@Builder.addImage(url) }

      fun addBarcode(type: Section.Barcode.Type, value: String) = apply { this@Builder.addBarcode(type, value) }

      fun addEmptyLine() = apply { this@Builder.addEmptyLine() }

      fun addEject() = apply { this@Builder.addEject() }

      fun addNoLine() = apply { this@Builder.addNoLine() }

      fun addReceiptType() = apply {
        // This goes into fields directly, not through addParagraph, so it raises only
        // receiptTypeCount and leaves paragraphCount unchanged.
        fields.add(Section.Text.Paragraph(getText(RECEIPT_TYPE), Align.CENTER, TextStyle(style = Style.EMPHASIZE)))
        infoTextComposition.receiptTypeCount += 1
      }

      fun addMerchantInfo() = apply {
        // Two sections are added: a large centered public name, then one centered paragraph built
        // from five lines. Missing items become empty strings rather than being dropped, so the
        // line count is always five.
        fields.addAll(listOf(
            Section.Text.Paragraph(getText(MERCHANT_DETAILS_PUBLIC_NAME), Align.CENTER, TextStyle(size = Size.LARGE)),
            Section.Text.Paragraph(
                listOf(
                    getText(MERCHANT_DETAILS_ADDRESS),
                    joinValues(listOf(MERCHANT_DETAILS_CITY, MERCHANT_DETAILS_ZIP)),
                    getText(MERCHANT_DETAILS_COUNTRY),
                    getText(MERCHANT_DETAILS_CONTACT),
                    getText(MERCHANT_DETAILS_ADDITIONAL_INFORMATION)),
                Align.CENTER)
        ))
        infoTextComposition.merchantInfoCount += 1
      }

      // A single large centered paragraph of type, amount and subject, used when neither tip nor
      // cashback applies.
      private fun addTransactionInfo() = apply {
        fields.add(Section.Text.Paragraph(
            listOf(
                getText(TRANSACTION_TYPE),
                getText(AMOUNT_AND_CURRENCY),
                getText(SUBJECT)),
            Align.CENTER, TextStyle(size = Size.LARGE)))
      }

      // The three amounts come as label/value pairs in one large LabelValue section, so purchase,
      // tip and total line up, and the subject follows as a normal-size paragraph.
      private fun addTransactionInfoWithTip() = apply {
        fields.addAll(listOf(
            Section.Text.Paragraph(getText(TRANSACTION_TYPE), Align.CENTER, TextStyle(size = Size.LARGE)),
            Section.Text.LabelValue(
                listOf(
                    getFieldValue(PURCHASE_AMOUNT_AND_CURRENCY),
                    getFieldValue(INCLUDED_TIP_AMOUNT_AND_CURRENCY),
                    getFieldValue(TOTAL_AMOUNT_AND_CURRENCY)),
                commonStyle = TextStyle(size = Size.LARGE)
            ),
            Section.Text.Paragraph(getText(SUBJECT), Align.CENTER)))
      }

      // Unlike the tip layout, the total appears first as a right-aligned paragraph, and only
      // purchase and cashback go into the label/value block.
      private fun addTransactionInfoWithCashback() = apply {
        fields.addAll(listOf(
            Section.Text.Paragraph(getText(TRANSACTION_TYPE), Align.CENTER, TextStyle(size = Size.LARGE)),
            Section.Text.Paragraph(getText(TOTAL_AMOUNT_AND_CURRENCY), Align.RIGHT, TextStyle(size = Size.LARGE)),
            Section.Text.LabelValue(
                listOf(
                    getFieldValue(PURCHASE_AMOUNT_AND_CURRENCY),
                    getFieldValue(CASHBACK_AMOUNT_AND_CURRENCY)),
                commonStyle = TextStyle(size = Size.LARGE)
            ),
            Section.Text.Paragraph(getText(SUBJECT), Align.CENTER)))
      }

      fun addTransactionInformation() = apply {
        // Tip is checked first, so a receipt flagged for both tip and cashback gets the tip layout
        // only. Whichever branch runs, the counter rises by one.
        if (receipt.isTipIncluded) {
          addTransactionInfoWithTip()
        } else if (receipt.isCashbackIncluded) {
          addTransactionInfoWithCashback()
        }
        else {
          addTransactionInfo()
        }
        infoTextComposition.transactionInfoCount += 1
      }

      fun addStatusText() = apply {
        fields.add(Section.Text.Paragraph(getText(STATUS_TEXT), Align.CENTER, TextStyle(size = Size.LARGE)))
        infoTextComposition.statusTextCount += 1
      }

      fun addRetentionReminder() = apply {
        fields.add(Section.Text.Paragraph(getText(MESSAGES_RETENTION_REMINDER), Align.CENTER, TextStyle(size = Size.LARGE)))
        infoTextComposition.statusTextCount += 1
      }

      fun addPaymentDetails() = apply {
        // One LabelValue section is added per line item the receipt has, in the order
        // allPaymentDetails gives; keys it lacks are dropped by mapNotNull. paymentDetailsCount
        // rises by one per call whatever the section count, e.g. 4 items give 4 sections and a
        // count of 1.
        fields.addAll(
            ReceiptLineItemKey.allPaymentDetails.mapNotNull { receipt.getReceiptLineItem(it) }
                .map { Section.Text.LabelValue(listOf(
                    (Section.Text.LabelValueWithStyle(it.label, TextStyle(size = Size.SMALL)) to (
                        Section.Text.LabelValueWithStyle(it.value)))
                )) })
        infoTextComposition.paymentDetailsCount += 1
      }

      // Unlike addPaymentDetails, all present clearing items go into one LabelValue section; with
      // none present, an empty section is still added and counted.
      fun addClearingDetails() = apply {
        fields.add(
            Section.Text.LabelValue(
                ReceiptLineItemKey.allClearingDetails.mapNotNull { receipt.getReceiptLineItem(it) }
                    .map {
                      (Section.Text.LabelValueWithStyle(it.label, TextStyle(size = Size.SMALL)) to (
                          Section.Text.LabelValueWithStyle(it.value)))
                    }))
        infoTextComposition.clearingDetailsCount += 1
      }

      fun addDccDetails() = apply {
        // Whether a DCC block is shown depends only on the conversion rate line item. The other
        // two items read through getFieldValue, so if they are missing they print as empty
        // strings.
        if (receipt.getReceiptLineItem(DCC_CONVERSION_RATE) == null) {
          // NoLine holds the slot without printing, and the counter is not raised on this path.
          fields.add(Section.Text.NoLine)
        } else {
          fields.add(
              Section.Text.LabelValue(
                  listOf(
                      getFieldValue(DCC_CONVERTED_AMOUNT_AND_CURRENCY),
                      getFieldValue(DCC_CONVERSION_RATE),
                      getFieldValue(DCC_DISCLAIMER)
                  ),
                  TextStyle(size = Size.SMALL)
              ))
          infoTextComposition.dccDetailsCount += 1
        }
      }

      fun addTipLine() = apply {
        // Gated on the same isTipLineRequired flag as addTotalLine, so the tip and total lines
        // appear or are skipped together.
        if (receipt.isTipLineRequired) {
          fields.add(Section.Text.Paragraph(getText(TIP), align = Align.LEFT))
          infoTextComposition.tipLineCount += 1
        } else {
          fields.add(Section.Text.NoLine)
        }
      }

      fun addTotalLine() = apply {
        if (receipt.isTipLineRequired) {
          fields.add(Section.Text.Paragraph(getText(TOTAL), align = Align.LEFT))
          infoTextComposition.totalLineCount += 1
        } else {
          fields.add(Section.Text.NoLine)
        }
      }

      fun addSignatureLines() = apply {
        if (receipt.isSignatureLineRequired) {
          fields.add(Section.Text.Paragraph(getText(SIGNATURE), align = Align.LEFT))
          infoTextComposition.signatureLinesCount += 1
        } else {
          fields.add(Section.Text.NoLine)
        }
      }

      fun addDateTime() = apply {
        // The time occupies the label side and the date the value side of one small-font pair, so
        // both print on one row.
        fields.add(
            Section.Text.LabelValue(
                listOf(
                    (Section.Text.LabelValueWithStyle(getText(TIME), TextStyle(size = Size.SMALL)) to
                        (Section.Text.LabelValueWithStyle(getText(DATE), TextStyle(size = Size.SMALL))))
                )
            )
        )
        infoTextComposition.dateTimeCount += 1
      }

      fun addReceiptFooter() = apply {
        // Because getText maps a missing footer item to "", an absent footer and an empty footer
        // both produce NoLine. No counter exists for footers.
        if ("" != getText(RECEIPT_FOOTER)) {
          fields.add(Section.Text.Paragraph(getText(RECEIPT_FOOTER), Align.CENTER, TextStyle(size = Size.MEDIUM)))
        } else {
          fields.add(Section.Text.NoLine)
        }
      }

      // Same result as calling build on the outer builder, since both read the shared list and
      // counters.
      fun build(): PrintLayout = this@Builder.build()

      // Both an absent key and an absent value give "", so callers never see null and absent items
      // print as blank text.
      private fun getText(key: ReceiptLineItemKey): String = receipt[key]?.value ?: ""

      private fun getFieldValue(key: ReceiptLineItemKey): Pair<String, String> {
        // Each part falls back to "" on its own, so an item with a label but no value becomes
        // (label, "").
        return (receipt[key]?.label ?: "") to (receipt[key]?.value ?: "")
      }

      // Empty values are still joined, e.g. city "X" with no zip gives "X " with a trailing
      // separator.
      private fun joinValues(keys: List<ReceiptLineItemKey>, separator: String = " ") = keys.map { getText(it) }.joinToString(separator)
    }

    /**
     * Each counter starts at zero and is only ever incremented by the builder methods. Since the
     * counters are public vars, code holding a reference could also change them directly.
     */
    inner class InfoTextComposition(
      var paragraphCount: Int = 0,
      var labelValueCount: Int = 0,
      var imageCount: Int = 0,
      var barcodeCount: Int = 0,
      var emptyLineCount: Int = 0,
      var receiptTypeCount: Int = 0,
      var merchantInfoCount: Int = 0,
      var transactionInfoCount: Int = 0,
      var statusTextCount: Int = 0,
      var paymentDetailsCount: Int = 0,
      var clearingDetailsCount: Int = 0,
      var dccDetailsCount: Int = 0,
      var tipLineCount: Int = 0,
      var totalLineCount: Int = 0,
      var signatureLinesCount: Int = 0,
      var dateTimeCount: Int = 0,
      var ejectCount: Int = 0
    ) {
      /**
       * Renders every counter as "Name:count;" in a fixed order, each entry ending with a
       * semicolon; a fresh builder gives "Paragraphs:0;LabelValues:0;…Ejects:0;".
       */
      override fun toString(): String = "" +
          "Paragraphs:${paragraphCount};" +
          "LabelValues:${labelValueCount};" +
          "Images:${imageCount};" +
          "Barcodes:${barcodeCount};" +
          "EmptyLines:${emptyLineCount};" +
          "ReceiptTypes:${receiptTypeCount};" +
          "MerchantInformations:${merchantInfoCount};" +
          "TransactionInformations:${transactionInfoCount};" +
          "StatusTexts:${statusTextCount};" +
          "PaymentDetails:${paymentDetailsCount};" +
          "ClearingDetails:${clearingDetailsCount};" +
          "DccDetails:${dccDetailsCount};" +
          "TipLine:${tipLineCount};" +
          "TotalLine:${totalLineCount};" +
          "SignatureLines:${signatureLinesCount};" +
          "DateTimes:${dateTimeCount};" +
          "Ejects:${ejectCount};"
    }
  }
}
