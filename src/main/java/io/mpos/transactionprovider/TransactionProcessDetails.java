package io.mpos.transactionprovider;

/**
 * State, information lines and error of a transaction process.
 */
public interface TransactionProcessDetails extends ProcessDetails<TransactionProcessDetailsState, TransactionProcessDetailsStateDetails> {
}
