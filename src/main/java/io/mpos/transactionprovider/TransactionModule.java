/*
 * Declares transaction lookup, filtered queries, e-mailing a customer receipt and force-voiding;
 * every method is void and delivers its result through the listener passed in.
 */
package io.mpos.transactionprovider;

public interface TransactionModule {

    void lookupTransaction(String transactionIdentifier, LookupTransactionListener listener);

    void queryTransactions(FilterParameters filterParameters,
                           QueryTransactionsListener queryTransactionsListener);

    /**
     * Adds sort direction and paging through page and pageSize to the filtered query.
     */
    void queryTransactions(FilterParameters filterParameters, boolean descending, int page, int pageSize,
                           QueryTransactionsListener queryTransactionsListener);

    void sendCustomerReceiptForTransaction(String transactionIdentifier, String email, SendReceiptListener listener);

    @kotlin.Deprecated(message = "This method is marked for removal on 2.113.0")
    void forceVoidTransaction(String transactionIdentifier, ForceVoidListener listener);
}
