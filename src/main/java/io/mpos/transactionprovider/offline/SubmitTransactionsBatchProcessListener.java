package io.mpos.transactionprovider.offline;

import io.mpos.transactionprovider.SubmitTransactionsBatchProcess;

/**
 * Receives the outcome of a batch submission once it is complete.
 */
public interface SubmitTransactionsBatchProcessListener {
    void onCompleted(SubmitTransactionsBatchProcess process, SubmitTransactionsBatchProcessDetails details);
}
