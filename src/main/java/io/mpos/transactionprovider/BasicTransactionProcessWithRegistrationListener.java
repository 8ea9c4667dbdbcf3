package io.mpos.transactionprovider;

import io.mpos.transactions.Transaction;

/**
 * A basic transaction process listener that also learns when the transaction is registered.
 */
public interface BasicTransactionProcessWithRegistrationListener extends BasicTransactionProcessListener {
    /**
     * Called once the mPOS system has registered the transaction and given it its identifier.
     */
    void onRegistered(TransactionProcess process, Transaction transaction);
}
