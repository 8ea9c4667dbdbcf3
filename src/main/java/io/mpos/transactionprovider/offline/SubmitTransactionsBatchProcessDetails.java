/*
 * Exposes the outcome of a batch submission: all submitted transactions, separate lists for
 * successful, failed and pending-review ones, and an MposError.
 */
package io.mpos.transactionprovider.offline;

import io.mpos.errors.MposError;
import io.mpos.transactions.offline.SubmittedTransaction;

import java.util.List;

public interface SubmitTransactionsBatchProcessDetails {
    List<SubmittedTransaction> getAllTransactions();

    List<SubmittedTransaction> getSuccessfulTransactions();

    List<SubmittedTransaction> getFailedTransactions();

    List<SubmittedTransaction> getTransactionsPendingManualReview();

    MposError getError();
}
