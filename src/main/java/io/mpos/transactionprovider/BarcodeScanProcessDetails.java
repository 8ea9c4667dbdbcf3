package io.mpos.transactionprovider;

/**
 * State, information lines and error of a barcode scan.
 */
public interface BarcodeScanProcessDetails extends ProcessDetails<BarcodeScanState, BarcodeScanStateDetails> {
}
