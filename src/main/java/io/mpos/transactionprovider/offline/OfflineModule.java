/*
 * Declares the offline operations on transactions: starting one from transaction, accessory and
 * process parameters, amending one, submitting stored transactions as a batch, looking one up by
 * client transaction id, querying with a filter, and deleting stored transactions or
 * configurations. Only the contract appears here, so the order of calls and the storage rules
 * belong to implementations.
 */
package io.mpos.transactionprovider.offline;

import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.transactionprovider.BasicTransactionProcessListener;
import io.mpos.transactionprovider.DeleteStoredConfigurationsListener;
import io.mpos.transactionprovider.DeleteStoredTransactionsListener;
import io.mpos.transactionprovider.FilterParameters;
import io.mpos.transactionprovider.LookupTransactionListener;
import io.mpos.transactionprovider.QueryTransactionsListener;
import io.mpos.transactionprovider.SubmitTransactionsBatchProcess;
import io.mpos.transactionprovider.TransactionProcess;
import io.mpos.transactionprovider.TransactionProcessListener;
import io.mpos.transactionprovider.processparameters.TransactionProcessParameters;
import io.mpos.transactions.parameters.TransactionParameters;

public interface OfflineModule {

    /**
     * The start, amend and batch methods return a process object as well as taking a listener.
     * Lookup, query and both deletes return void, so their outcome can reach the caller only
     * through the listener.
     */
    TransactionProcess startTransaction(final TransactionParameters transactionParameters, AccessoryParameters accessoryParameters, TransactionProcessParameters processParameters, final TransactionProcessListener listener);

    TransactionProcess amendTransaction(TransactionParameters transactionParameters, BasicTransactionProcessListener listener);

    SubmitTransactionsBatchProcess submitTransactionsBatch(final SubmitTransactionsBatchProcessListener listener);

    void lookupTransaction(final String clientTransactionId, final LookupTransactionListener listener);

    void queryTransactions(final FilterParameters filterParameters, boolean ascending, int limit, int skip, final QueryTransactionsListener listener);

    void deleteStoredTransactions(DeleteStoredTransactionsListener listener);

    void deleteStoredConfigurations(DeleteStoredConfigurationsListener listener);

}
