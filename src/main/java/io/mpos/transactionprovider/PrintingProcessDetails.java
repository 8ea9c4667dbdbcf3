package io.mpos.transactionprovider;

/**
 * State, information lines and error of a printing process.
 */
public interface PrintingProcessDetails extends ProcessDetails<PrintingProcessDetailsState, PrintingProcessDetailsStateDetails> {
}
