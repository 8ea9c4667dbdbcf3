/*
 * Printer conditions that PrinterAccessoryComponent.state may report, starting with UNKNOWN.
 */
package io.mpos.accessories.components.printer

enum class PrinterAccessoryComponentState {
    UNKNOWN, NORMAL, BUSY, PAPER_EMPTY, COVER_OPEN
}
