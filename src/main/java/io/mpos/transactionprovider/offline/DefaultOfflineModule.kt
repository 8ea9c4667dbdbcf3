/*
 * Runs card payments and amendments against the SDK's local store instead of the mPOS system, and
 * manages what that store holds. Each transaction process gets offline() as its system, so a
 * missing synchronized configuration fails that process on the executor with
 * SDK_CONFIGURATION_MISSING. submitTransactionsBatch sends all stored transactions in one request
 * and deletes each one the system returns by its client identifier. The lookup, query and delete
 * calls run through provider.async and report an MposRuntimeException to the listener's onFailure.
 */
package io.mpos.transactionprovider.offline

import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposError
import io.mpos.errors.MposRuntimeException
import io.mpos.transactionprovider.BasicTransactionProcessListener
import io.mpos.transactionprovider.DefaultTransactionProcess
import io.mpos.transactionprovider.DefaultTransactionProvider
import io.mpos.transactionprovider.DeleteStoredConfigurationsListener
import io.mpos.transactionprovider.DeleteStoredTransactionsListener
import io.mpos.transactionprovider.FilterParameters
import io.mpos.transactionprovider.LookupTransactionListener
import io.mpos.transactionprovider.QueryTransactionsListener
import io.mpos.transactionprovider.SubmitTransactionsBatchProcess
import io.mpos.transactionprovider.TransactionProcess
import io.mpos.transactionprovider.TransactionProcessListener
import io.mpos.transactionprovider.amend
import io.mpos.transactionprovider.payByCard
import io.mpos.transactionprovider.processparameters.TransactionProcessParameters
import io.mpos.transactionprovider.tippingStep
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.offline.DefaultSubmittedTransaction
import io.mpos.transactions.offline.SubmittedTransaction
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.transactions.transactionOf
import io.mpos.utils.jsonOf
import io.mpos.utils.objects
import io.mpos.utils.text
import org.json.JSONArray

/**
 * Takes card payments without the mPOS system, keeps them in the SDK's store, and submits them
 * to the system later in one batch.
 */
internal class DefaultOfflineModule(private val provider: DefaultTransactionProvider) : OfflineModule {

    /**
     * Built anew for each process from the store's current configuration, which
     * synchronizeConfiguration must have saved before.
     */
    private fun offline(): OfflineTransactionSystem {
        val store = provider.store()
        val configuration = store.configuration
            ?: throw MposRuntimeException(DefaultMposError(ErrorType.SDK_CONFIGURATION_MISSING, "No configuration was synchronized for offline use"))
        return OfflineTransactionSystem(store, configuration)
    }

    override fun startTransaction(
        transactionParameters: TransactionParameters, accessoryParameters: AccessoryParameters,
        processParameters: TransactionProcessParameters?, listener: TransactionProcessListener,
    ): TransactionProcess = DefaultTransactionProcess(provider, listener, processParameters.tippingStep()?.parameters).start(::offline) {
        payByCard(provider, transactionParameters, null, accessoryParameters, processParameters)
    }

    override fun amendTransaction(transactionParameters: TransactionParameters, listener: BasicTransactionProcessListener): TransactionProcess =
        DefaultTransactionProcess(provider, listener).start(::offline) { amend(transactionParameters) }

    /**
     * Returns the handle at once; until the batch ends, its details are empty with no error, and
     * result is replaced before onCompleted is called.
     */
    override fun submitTransactionsBatch(listener: SubmitTransactionsBatchProcessListener): SubmitTransactionsBatchProcess {
        val process = DefaultSubmitTransactionsBatchProcess()
        provider.executor.execute {
            process.result = try {
                val store = provider.store()
                val stored = store.transactions()
                val answer = provider.client().post("offline/batch", jsonOf("transactions" to JSONArray(stored)))
                // Only transactions listed in the answer that have a clientIdentifier are deleted
                // from the store; the others stay there and go out again with the next batch.
                val submitted = answer.objects("transactions").onEach { result -> result.text("clientIdentifier")?.let(store::delete) }
                DefaultSubmitTransactionsBatchProcessDetails(submitted.map(::DefaultSubmittedTransaction), submitted.map { it.optString("status") }, null)
            } catch (e: MposRuntimeException) {
                DefaultSubmitTransactionsBatchProcessDetails(emptyList(), emptyList(), e.error)
            }
            listener.onCompleted(process, process.result)
        }
        return process
    }

    override fun lookupTransaction(clientTransactionId: String, listener: LookupTransactionListener) = provider.async(listener::onFailure) {
        val json = provider.store().transaction(clientTransactionId)
            ?: throw MposRuntimeException(DefaultMposError(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, "No stored transaction $clientTransactionId"))
        listener.onSuccess(transactionOf(json))
    }

    override fun queryTransactions(
        filterParameters: FilterParameters, ascending: Boolean, limit: Int, skip: Int, listener: QueryTransactionsListener,
    ) = provider.async(listener::onFailure) {
        // A limit of zero is allowed and gives an empty list.
        if (limit < 0 || skip < 0) throw MposRuntimeException(InvalidParameterError("limit and skip must not be negative"))
        // A filter that is null is skipped, and both dates are inclusive; a transaction without
        // createdTimestamp counts as created at 0.
        val matching = provider.store().transactions().filter { json ->
            val created = json.optLong("createdTimestamp")
            (filterParameters.customIdentifier?.let { it == json.text("customIdentifier") } ?: true) &&
                (filterParameters.startDate?.let { created >= it.time } ?: true) &&
                (filterParameters.endDate?.let { created <= it.time } ?: true) &&
                (filterParameters.serialNumber?.let { it == json.optJSONObject("accessory")?.text("serialNumber") } ?: true)
        }
        // The store's order counts as ascending, and the list is reversed before paging: with five
        // matches 1 to 5, descending, skip 1 and limit 2 give 4 and 3.
        listener.onSuccess((if (ascending) matching else matching.reversed()).drop(skip).take(limit).map { transactionOf(it) })
    }

    override fun deleteStoredTransactions(listener: DeleteStoredTransactionsListener) = provider.async(listener::onFailure) {
        provider.store().deleteTransactions()
        listener.onSuccess()
    }

    override fun deleteStoredConfigurations(listener: DeleteStoredConfigurationsListener) = provider.async(listener::onFailure) {
        // Once cleared, offline transactions fail with SDK_CONFIGURATION_MISSING until the
        // configuration is synchronized again.
        provider.store().configuration = null
        listener.onSuccess()
    }
}

internal class DefaultSubmitTransactionsBatchProcess : SubmitTransactionsBatchProcess {
    @Volatile
    var result: SubmitTransactionsBatchProcessDetails = DefaultSubmitTransactionsBatchProcessDetails(emptyList(), emptyList(), null)

    override fun getDetails(): SubmitTransactionsBatchProcessDetails = result
}

/**
 * The batch's transactions, split by the status the mPOS system gave each of them.
 */
internal class DefaultSubmitTransactionsBatchProcessDetails(
    private val transactions: List<SubmittedTransaction>,
    private val statuses: List<String>,
    private val error: MposError?,
) : SubmitTransactionsBatchProcessDetails {

    /**
     * statuses lines up with transactions by index, because both lists are mapped from the same
     * list of submitted results.
     */
    private fun withStatus(vararg status: TransactionStatus) = transactions.filterIndexed { i, _ -> statuses[i] in status.map { it.name } }

    override fun getAllTransactions(): List<SubmittedTransaction> = transactions

    override fun getSuccessfulTransactions(): List<SubmittedTransaction> = withStatus(TransactionStatus.APPROVED)

    /**
     * Failed means neither approved nor pending, so ACCEPTED, DECLINED, and a status missing from
     * the answer (read as an empty string) all count as failed.
     */
    override fun getFailedTransactions(): List<SubmittedTransaction> =
        transactions.filterIndexed { i, _ -> statuses[i] != TransactionStatus.APPROVED.name && statuses[i] != TransactionStatus.PENDING.name }

    override fun getTransactionsPendingManualReview(): List<SubmittedTransaction> = withStatus(TransactionStatus.PENDING)

    override fun getError(): MposError? = error
}
