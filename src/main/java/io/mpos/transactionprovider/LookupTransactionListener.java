package io.mpos.transactionprovider;

import io.mpos.errors.MposError;
import io.mpos.transactions.Transaction;

/**
 * Receives the transaction that was looked up, or the error.
 */
public interface LookupTransactionListener {
    void onSuccess(Transaction transaction);

    void onFailure(MposError error);
}
