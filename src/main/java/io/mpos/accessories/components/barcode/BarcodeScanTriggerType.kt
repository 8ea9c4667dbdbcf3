/*
 * Lists the two scan triggers StartScanParameters carries; BUTTON_PRESSED is its default.
 */
package io.mpos.accessories.components.barcode

enum class BarcodeScanTriggerType {
    BUTTON_PRESSED, ALWAYS_ON
}
