package io.mpos.transactionprovider;

import io.mpos.transactions.Transaction;

/**
 * Reports the steps of a transaction process that needs no answers from the merchant.
 */
public interface BasicTransactionProcessListener extends GenericProcessListener<TransactionProcess, Transaction, TransactionProcessDetails> {
}
