package io.mpos.transactions.receipts

import io.mpos.transactions.receipts.AccessoryPrinter.Align
import io.mpos.transactions.receipts.AccessoryPrinter.Size
import io.mpos.transactions.receipts.AccessoryPrinter.Style

/**
 * A printer that prints plain text: each line is wrapped at the characters per line of its size
 * and aligned on the paper (as wide as a line of the normal size, or as the line's size where
 * that is wider), emphasized text is printed in capitals, and a barcode is printed as its content
 * between bars.
 */
class DefaultAccessoryPrinter(private val paperWidths: Map<Size, Int>) : AccessoryPrinter {

    private val printed = StringBuilder()
    private val line = StringBuilder()
    private var size = Size.MEDIUM
    private var style = Style.NORMAL
    private var align = Align.LEFT

    override fun getPaperWidths(): Map<Size, Int> = paperWidths

    override fun text(text: String) {
        line.append(if (style == Style.EMPHASIZE) text.uppercase() else text)
    }

    override fun lineFeed() {
        wrap(line.toString(), paperWidths.getValue(size)).forEach { printed.append(aligned(it)).append('\n') }
        line.clear()
    }

    override fun size(size: Size) {
        this.size = size
    }

    override fun style(style: Style) {
        this.style = style
    }

    override fun align(align: Align) {
        this.align = align
    }

    override fun barcode(type: Int, blockSize: Int, content: String) {
        val bars = "|".repeat(blockSize)
        printed.append(aligned("$bars $content $bars")).append('\n')
    }

    override fun eject() {
        printed.append("-".repeat(paperWidths.getValue(Size.MEDIUM))).append('\n')
    }

    override fun build(): String = printed.toString()

    private fun aligned(text: String): String {
        val space = (maxOf(paperWidths.getValue(size), paperWidths.getValue(Size.MEDIUM)) - text.length).coerceAtLeast(0)
        return when (align) {
            Align.LEFT -> text
            Align.CENTER -> " ".repeat(space / 2) + text
            Align.RIGHT -> " ".repeat(space) + text
        }
    }

    /**
     * Breaks the text at spaces into lines of at most [width] characters; a longer word is cut.
     */
    private fun wrap(text: String, characters: Int): List<String> {
        val width = characters.coerceAtLeast(1)
        val lines = mutableListOf<String>()
        var current = ""
        for (word in text.split(' ')) {
            val joined = if (current.isEmpty()) word else "$current $word"
            if (joined.length <= width) {
                current = joined
                continue
            }
            if (current.isNotEmpty()) lines += current
            current = word
            while (current.length > width) {
                lines += current.take(width)
                current = current.drop(width)
            }
        }
        return lines + current
    }
}
