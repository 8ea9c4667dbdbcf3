/*
 * Wraps a scanned barcode string; createEmpty, static for Java callers, gives a blank one.
 */
package io.mpos.accessories.components.barcode

data class BarcodeDetails(val barcode: String) {
    companion object {
        @JvmStatic
        fun createEmpty() : BarcodeDetails {
            return BarcodeDetails("")
        }
    }
}
