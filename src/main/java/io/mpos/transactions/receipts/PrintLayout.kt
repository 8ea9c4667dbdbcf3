/*
 * Receipt layouts are modelled as a list of sealed Section values: text in several forms, images,
 * barcodes and ejects. A layout's description is either its own fullDescription, when the layout
 * is also a PrintLayoutFactory, or a count of each section kind. Barcode checks its content in its
 * init block against per-type character and length rules. Invalid content throws
 * BarcodeValidationException, so every Barcode instance that exists has passed these checks.
 */
package io.mpos.transactions.receipts

import io.mpos.transactions.receipts.AccessoryPrinter.Align
import java.io.File

/**
 * Base class for all PrintLayouts.
 */
abstract class PrintLayout {

    /**
     * The fields contained in this print layout
     */
    abstract val fields: Iterable<Section>

    /**
     * Returns a description of this layout.
     */
    val description: String
        get() {
            // A layout that also implements PrintLayoutFactory supplies its own fullDescription,
            // and the section counts are not computed at all.
            return if (this is PrintLayoutFactory) {
                this.fullDescription
            } else {
                simpleDescription
            }
        }

    private val simpleDescription: String
        get() {
            // Walks fields once and tallies each kind. A layout with two Paragraphs and one Eject
            // yields "Paragraphs:2;LabelValues:0;Images:0;Barcodes:0;EmptyLines:0;Eject:1".
            // BlankLine is reported under the key EmptyLines, and NoLine is not counted anywhere.
            var paragraphs = 0
            var labelValues = 0
            var images = 0
            var barcodes = 0
            var blankLines = 0
            var ejects = 0
            for (field in fields) {
                when (field) {
                    is Section.Text.Paragraph -> paragraphs += 1
                    is Section.Text.LabelValue -> labelValues += 1
                    is Section.Image -> images += 1
                    is Section.Barcode -> barcodes += 1
                    is Section.Text.BlankLine -> blankLines += 1
                    is Section.Eject -> ejects += 1
                    is Section.Text.NoLine -> {}
                }
            }
            return "Paragraphs:${paragraphs};LabelValues:${labelValues};Images:${images};Barcodes:${barcodes};EmptyLines:${blankLines};Eject:${ejects}"
        }

    /**
     * A section for a print layout.
     */
    sealed class Section {

        /**
         * Text-based sections.
         */
        sealed class Text : Section() {

            /**
             * Holds text that is already split into lines, and all of them share one alignment and
             * one style.
             */
            data class Paragraph(val lines: List<String>, val align: Align = Align.LEFT, val textStyle: TextStyle = TextStyle.Default) : Text() {

                /**
                 * lines() splits on \n, \r\n and \r, so "a\nb" becomes ["a", "b"]. An empty string
                 * yields a single empty line rather than an empty list.
                 */
                constructor(text: String, align: Align = Align.LEFT, textStyle: TextStyle = TextStyle.Default) : this(text.lines(), align, textStyle)
            }

            /**
             * A label-value pair
             */
            data class LabelValue(
                /**
                 * List of pairs containing a left and a right string to be printed per line in this label-value pair
                 */
                val content: List<Pair<LabelValueWithStyle, LabelValueWithStyle>>,
            ) : Text() {

                /**
                 * Creates a LabelValue from the [left] and [right] values
                 */
                constructor(left: String, right: String, commonStyle: TextStyle) : this(listOf(Pair(left, right)), commonStyle)

                /**
                 * Creates a LabelValue from the [values] with a common style
                 */
                constructor(values: List<Pair<String, String>>, commonStyle: TextStyle) : this(
                    values.map {
                        // The label and the value of every pair get the same commonStyle; use the
                        // primary constructor to style the two sides differently.
                        Pair(
                            LabelValueWithStyle(it.first, commonStyle),
                            LabelValueWithStyle(it.second, commonStyle),
                        )
                    },
                )
            }

            /**
             * Text string with attached styling
             */
            data class LabelValueWithStyle(val value: String, val textStyle: TextStyle = TextStyle.Default)

            /**
             * An empty line.
             *
             * You can use this section to insert spacing between paragraphs when needed.
             */
            object BlankLine : Text()

            /**
             * No output - does not take space.
             */
            object NoLine : Text()

            /**
             * The style that can be applied to a line of text.
             *
             * @see AccessoryPrinter.Size
             * @see AccessoryPrinter.Style
             */
            data class TextStyle(val size: AccessoryPrinter.Size = AccessoryPrinter.Size.MEDIUM, val style: AccessoryPrinter.Style = AccessoryPrinter.Style.NORMAL) {

                companion object {

                    /**
                     * Has the same values as the constructor defaults, so TextStyle() equals
                     * TextStyle.Default.
                     */
                    val Default = TextStyle(AccessoryPrinter.Size.MEDIUM, AccessoryPrinter.Style.NORMAL)
                }
            }
        }

        /**
         * A printable image file
         */
        data class Image(val file: File) : Section()

        /**
         * A barcode to print.
         *
         * @param type The barcode type to print
         * @param content The barcode content to print
         */
        data class Barcode(val type: Type, val content: String) : Section() {
            enum class Type(val blockSize: Int) {
                CODE39(1),
                CODE128(2),
                EAN13(1),
                EAN128(1),
                PDF417(2),
                QRCODE(8),
            }

            companion object {
                private val NUMERIC_PATTERN = Regex("^[0-9]+$")
                private val ALPHANUMERIC_PATTERN = Regex("^[A-Za-z0-9]+$")
                /**
                 * Matches a bracketed 2 to 4 digit AI followed by digits only, capturing the AI in
                 * group 1. For "[01]12345678901234" the AI is "01".
                 */
                private val EAN128_REGEX_PATTERN = Regex("^\\[(\\d{2,4})](\\d+)$")

                // EAN128 AI validation rule matrix
                private val EAN128_VALIDATION_RULES = mapOf(
                    "01" to LengthRule.EXACT(18),
                    "02" to LengthRule.EXACT(18),
                    "10" to LengthRule.RANGE(5, 28),
                    "11" to LengthRule.EXACT(10),
                    "13" to LengthRule.EXACT(10),
                    "15" to LengthRule.EXACT(10),
                    "17" to LengthRule.EXACT(10),
                    "21" to LengthRule.RANGE(5, 26),
                    "30" to LengthRule.RANGE(5, 26),
                    "37" to LengthRule.RANGE(5, 26),
                    "400" to LengthRule.RANGE(6, 26),
                    "401" to LengthRule.RANGE(6, 26),
                    "410" to LengthRule.EXACT(18),
                )

                /**
                 * message is copied into the exception text when the length check fails.
                 */
                private sealed class LengthRule(val message: String) {
                    abstract fun isValid(length: Int): Boolean

                    class EXACT(private val expected: Int) : LengthRule("must be $expected characters") {
                        override fun isValid(length: Int): Boolean = length == expected
                    }

                    class RANGE(private val min: Int, private val max: Int) : LengthRule("must be $min-$max characters") {
                        override fun isValid(length: Int): Boolean = length in min..max
                    }
                }
            }

            /**
             * Running validation here means that both the constructor and copy() throw on invalid
             * content.
             */
            init {
                validateBarcodeContent(type, content)
            }

            /**
             * Checks run in a fixed order: emptiness first, then the character pattern, then
             * length. The first failure throws, so a value that is both too long and non-numeric
             * reports only the character error.
             */
            private fun validateBarcodeContent(type: Type, content: String) {
                if (content.isEmpty()) {
                    throw BarcodeValidationException("Barcode content cannot be empty for type ${type.name}")
                }

                val validationRule = getValidationRule(type, content)

                validationRule.pattern?.let { pattern ->
                    if (!pattern.matches(content)) {
                        throw BarcodeValidationException("${type.name} must contain ${validationRule.dataTypeDescription} only. Provided: '$content'")
                    }
                }

                if (!validationRule.isValidLength(content.length)) {
                    throw BarcodeValidationException("${type.name} ${validationRule.lengthDescription}. Provided length: ${content.length}")
                }
            }

            private data class ValidationRule(
                val pattern: Regex?,
                val dataTypeDescription: String,
                val lengthDescription: String,
                val isValidLength: (Int) -> Boolean,
            )

            private fun getValidationRule(type: Type, content: String): ValidationRule {
                return when (type) {
                    Type.CODE39 -> ValidationRule(
                        pattern = NUMERIC_PATTERN,
                        dataTypeDescription = "numeric characters",
                        lengthDescription = "must be 1-12 characters",
                    ) { it in 1..12 }

                    // Length 9 is rejected while lengths 1 to 8 and 10 pass. For example,
                    // "123456789" fails but "1234567890" is accepted.
                    Type.CODE128 -> ValidationRule(
                        pattern = NUMERIC_PATTERN,
                        dataTypeDescription = "numeric characters",
                        lengthDescription = "must be 1-8 or 10 characters",
                    ) { it in 1..8 || it == 10 }

                    Type.EAN13 -> ValidationRule(
                        pattern = NUMERIC_PATTERN,
                        dataTypeDescription = "numeric characters",
                        lengthDescription = "must be exactly 12 characters",
                    ) { it == 12 }

                    // The full EAN128 check runs before the rule is built, so the length lambda
                    // ignores its argument and returns that precomputed result. The same message
                    // fills both descriptions.
                    Type.EAN128 -> {
                        val (isValid, message) = validateEan128(content)
                        ValidationRule(
                            pattern = EAN128_REGEX_PATTERN,
                            dataTypeDescription = message,
                            lengthDescription = message,
                        ) { isValid }
                    }
                    Type.PDF417 -> ValidationRule(
                        pattern = ALPHANUMERIC_PATTERN,
                        dataTypeDescription = "alphanumeric characters",
                        lengthDescription = "must be 1-74 characters",
                    ) { it in 1..74 }

                    // With a null pattern the character check is skipped, so only the 1 to 126
                    // length limit applies.
                    Type.QRCODE -> ValidationRule(
                        pattern = null,
                        dataTypeDescription = "any characters",
                        lengthDescription = "must be 1-126 characters",
                    ) { it in 1..126 }
                }
            }

            /**
             * Returns whether data is valid together with the message that describes the rule that
             * applied.
             */
            private fun validateEan128(data: String): Pair<Boolean, String> {
                // Because the pattern is anchored with ^ and $, find only succeeds when the whole
                // string matches.
                val matchResult = EAN128_REGEX_PATTERN.find(data) ?: return Pair(false, "must adhere to EAN128 standards")

                val prefix = matchResult.groupValues[1]
                val totalLength = data.length

                // Special case for the 310x AI
                if (prefix.length == 4 && prefix.startsWith("310")) {
                    val isValid = totalLength == 12
                    return Pair(isValid, "must be 12 characters")
                }

                // An AI that matches the pattern but has no entry in the table fails. For example,
                // "[99]123" returns false with this message.
                val rule = EAN128_VALIDATION_RULES[prefix] ?: return Pair(false, "Unsupported AI for EAN128 format")
                val isValid = rule.isValid(totalLength)
                return Pair(isValid, rule.message)
            }
        }

        /**
         * Paper eject section.
         */
        object Eject : Text()
    }
}
