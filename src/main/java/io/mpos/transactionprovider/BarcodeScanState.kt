/*
 * Coarse states of a barcode scan. fromDetails reduces each detailed substate to one of them,
 * folding both connecting substates into CONNECTING_TO_ACCESSORY.
 */
package io.mpos.transactionprovider

enum class BarcodeScanState {

    CREATED,
    CONNECTING_TO_ACCESSORY,
    WAITING_FOR_SCAN,
    FAILED,
    ABORTED,
    COMPLETED;

    companion object {

        @JvmStatic
        fun fromDetails(barcodeScanStateDetails: BarcodeScanStateDetails): BarcodeScanState {
            // The when has no else branch, so a new BarcodeScanStateDetails value fails to compile
            // until it is mapped here; @JvmStatic lets Java callers use
            // BarcodeScanState.fromDetails directly.
            return when (barcodeScanStateDetails) {
                BarcodeScanStateDetails.INITIALIZED -> BarcodeScanState.CREATED
                BarcodeScanStateDetails.CONNECTING_TO_ACCESSORY_WAITING_FOR_READER,
                BarcodeScanStateDetails.CONNECTING_TO_ACCESSORY -> BarcodeScanState.CONNECTING_TO_ACCESSORY
                BarcodeScanStateDetails.WAITING_FOR_SCAN -> BarcodeScanState.WAITING_FOR_SCAN
                BarcodeScanStateDetails.FAILED -> BarcodeScanState.FAILED
                BarcodeScanStateDetails.ABORTED -> BarcodeScanState.ABORTED
                BarcodeScanStateDetails.COMPLETED -> BarcodeScanState.COMPLETED
            }
        }
    }
}
