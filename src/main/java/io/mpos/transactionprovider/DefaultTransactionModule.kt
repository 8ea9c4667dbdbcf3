/*
 * Each operation runs through provider.async with the listener's onFailure as the failure handler.
 * It calls the mPOS system through provider.client() and passes the result to onSuccess.
 * Identifiers and query values go through encode before they are put into paths and query strings.
 */
package io.mpos.transactionprovider

import io.mpos.transactions.transactionOf
import io.mpos.utils.jsonOf
import io.mpos.utils.objects

/**
 * Looks transactions up at the mPOS system, queries them, and acts on them.
 */
internal class DefaultTransactionModule(private val provider: DefaultTransactionProvider) : TransactionModule {

    override fun lookupTransaction(transactionIdentifier: String, listener: LookupTransactionListener) = provider.async(listener::onFailure) {
        listener.onSuccess(transactionOf(provider.client().get("transactions/${encode(transactionIdentifier)}")))
    }

    /**
     * Without paging, the query holds only the filter fields that are set.
     */
    override fun queryTransactions(filterParameters: FilterParameters, queryTransactionsListener: QueryTransactionsListener) =
        query(filterParameters, emptyList(), queryTransactionsListener)

    /**
     * descending becomes order=desc, otherwise asc; page and pageSize are sent as given. For
     * example, descending with page 2 and size 20 adds order=desc&page=2&pageSize=20.
     */
    override fun queryTransactions(
        filterParameters: FilterParameters, descending: Boolean, page: Int, pageSize: Int, queryTransactionsListener: QueryTransactionsListener,
    ) = query(filterParameters, listOf("order" to if (descending) "desc" else "asc", "page" to "$page", "pageSize" to "$pageSize"), queryTransactionsListener)

    private fun query(filter: FilterParameters, paging: List<Pair<String, String>>, listener: QueryTransactionsListener) = provider.async(listener::onFailure) {
        // Null filter fields are dropped, and dates are sent as their time value.
        val parameters = listOfNotNull(
            filter.customIdentifier?.let { "customIdentifier" to it },
            filter.startDate?.let { "startDate" to "${it.time}" },
            filter.endDate?.let { "endDate" to "${it.time}" },
            filter.serialNumber?.let { "serialNumber" to it },
        ) + paging
        // Only the values are encoded, not the keys; with no parameters at all, the path ends in
        // "transactions?".
        val query = parameters.joinToString("&") { (key, value) -> "$key=${encode(value)}" }
        // Each object in the response's transactions array becomes one transaction.
        listener.onSuccess(provider.client().get("transactions?$query").objects("transactions").map { transactionOf(it) })
    }

    override fun sendCustomerReceiptForTransaction(transactionIdentifier: String, email: String, listener: SendReceiptListener) =
        provider.async(listener::onFailure) {
            // The response is not used; onSuccess runs once the post returns without throwing.
            provider.client().post("transactions/${encode(transactionIdentifier)}/receipt", jsonOf("email" to email))
            listener.onSuccess()
        }

    @Deprecated("This method is marked for removal on 2.113.0")
    override fun forceVoidTransaction(transactionIdentifier: String, listener: ForceVoidListener) = provider.async(listener::onFailure) {
        listener.onSuccess(transactionOf(provider.client().post("transactions/${encode(transactionIdentifier)}/forceVoid")))
    }
}
