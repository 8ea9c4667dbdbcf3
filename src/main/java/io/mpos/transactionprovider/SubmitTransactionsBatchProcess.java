package io.mpos.transactionprovider;

import io.mpos.transactionprovider.offline.SubmitTransactionsBatchProcessDetails;

/**
 * Handle for the submission of the stored offline transactions.
 */
public interface SubmitTransactionsBatchProcess {
    SubmitTransactionsBatchProcessDetails getDetails();
}
