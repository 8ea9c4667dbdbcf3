package io.mpos.transactions.receipts

/**
 * Size, style and alignment apply to text printed after they are set, so set them before calling
 * text().
 */
interface AccessoryPrinter {
    enum class Size { SMALL, MEDIUM, LARGE }
    enum class Style { NORMAL, EMPHASIZE }
    enum class Align { LEFT, CENTER, RIGHT }

    fun getPaperWidths(): Map<Size, Int>

    // Prints text at the current cursor position
    fun text(text: String)

    fun lineFeed()

    // Sets the character size that is used to print text
    fun size(size: Size)

    // Sets the style that is used to print text
    fun style(style: Style)

    // Sets the text alignment
    fun align(align: Align)

    // Draws a barcode of type `type` with the given block size and content.
    fun barcode(type: Int, blockSize: Int, content: String)

    // Ejects the printed print job
    fun eject()

    // Builds the printer representation
    fun build(): String
}
