package io.mpos.transactionprovider;

import io.mpos.errors.MposError;
import io.mpos.transactions.Transaction;
import java.util.List;

/**
 * Receives the transactions that matched a query, or the error.
 */
public interface QueryTransactionsListener {
    void onSuccess(List<Transaction> transactions);

    void onFailure(MposError error);
}
