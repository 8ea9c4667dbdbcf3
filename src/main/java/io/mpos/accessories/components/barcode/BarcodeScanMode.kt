/*
 * Lists the two scan modes StartScanParameters carries; CONTINUOUS is its default.
 */
package io.mpos.accessories.components.barcode

enum class BarcodeScanMode {
    SINGLE, CONTINUOUS
}
