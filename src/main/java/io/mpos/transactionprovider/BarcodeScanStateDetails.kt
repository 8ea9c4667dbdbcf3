/*
 * Detailed barcode scan substates, reduced to coarse states by BarcodeScanState.fromDetails.
 */
package io.mpos.transactionprovider

enum class BarcodeScanStateDetails {

    INITIALIZED,
    CONNECTING_TO_ACCESSORY_WAITING_FOR_READER,
    CONNECTING_TO_ACCESSORY,
    WAITING_FOR_SCAN,
    FAILED,
    ABORTED,
    COMPLETED
}
