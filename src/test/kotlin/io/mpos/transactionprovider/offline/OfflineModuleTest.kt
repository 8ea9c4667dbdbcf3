/*
 * Exercises offline payments in TEST_FIXED mode: taking, storing, amending, querying and
 * batch-submitting transactions through the provider's offline module. Before each test the
 * configuration is synchronized and the store emptied, so every test starts with a valid offline
 * configuration and no stored transactions. Helpers wrap the asynchronous calls. `start` and `pay`
 * run a charge through a `RecordingListener`, and `amend` runs a tip adjustment or capture.
 * `lookup` and `query` use a `Result`, and `submit` blocks on a `CompletableFuture` for the batch
 * outcome. One `TransactionParameters.Builder` is shared, each use setting `charge`, `adjustTip`,
 * `capture` or `refund` before `build`.
 */
package io.mpos.transactionprovider.offline

import io.mpos.errors.ErrorType
import io.mpos.provider.ProviderMode
import io.mpos.testing.RecordingListener
import io.mpos.testing.Result
import io.mpos.testing.TestSystem
import io.mpos.transactionprovider.DefaultTransactionProvider
import io.mpos.transactionprovider.FilterParameters
import io.mpos.transactionprovider.TransactionProcessDetails
import io.mpos.transactionprovider.TransactionProcessDetailsState
import io.mpos.transactionprovider.TransactionProcessDetailsStateDetails
import io.mpos.transactions.Currency
import io.mpos.transactions.TipAdjustStatus
import io.mpos.transactions.Transaction
import io.mpos.transactions.TransactionMode
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.offline.SubmittedTransaction
import io.mpos.transactions.parameters.ChargeBuilder
import io.mpos.transactions.parameters.TransactionParameters
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class OfflineModuleTest {

    private val provider = TestSystem.provider(ProviderMode.TEST_FIXED)
    private val offline = provider.offlineModule
    private val builder = TransactionParameters.Builder()

    @BeforeEach
    fun cleanStore() {
        Result().also(provider::synchronizeConfiguration).value<Unit>()
        Result().also(offline::deleteStoredTransactions).value<Unit>()
    }

    private fun start(
        amount: String, provider: DefaultTransactionProvider = this.provider, listener: RecordingListener = RecordingListener(),
        charge: ChargeBuilder.() -> Unit = {},
    ): Pair<Transaction?, TransactionProcessDetails> = listener.also {
        // Uses the given provider's offline module, not always this class's, so a test can run the
        // process on a provider in another mode or without credentials; the caller's block runs on
        // the charge builder before `build`.
        provider.offlineModule.startTransaction(builder.charge(BigDecimal(amount), Currency.EUR).apply(charge).build(), TestSystem.mock(), null, it)
    }.await()

    /**
     * The trailing `!!` fails the test if the process ended without a transaction.
     */
    private fun pay(amount: String, charge: ChargeBuilder.() -> Unit = {}): Transaction = start(amount, charge = charge).first!!

    private fun amend(parameters: TransactionParameters) = RecordingListener().also { offline.amendTransaction(parameters, it) }.await()

    private fun lookup(identifier: String, module: OfflineModule = offline) = Result().also { module.lookupTransaction(identifier, it) }

    /**
     * Arguments after the filter are ascending order, limit, then the number to skip.
     */
    private fun query(filter: FilterParameters, ascending: Boolean, limit: Int, skip: Int): List<String> =
        Result().also { offline.queryTransactions(filter, ascending, limit, skip, it) }.value<List<Transaction>>().map { it.identifier }

    /**
     * Lists every stored identifier, oldest first, up to 100.
     */
    private fun all() = query(FilterParameters.Builder().build(), true, 100, 0)

    /**
     * Completes on the first callback from `submitTransactionsBatch` and waits up to twenty
     * seconds for it.
     */
    private fun submit(): SubmitTransactionsBatchProcessDetails = CompletableFuture<SubmitTransactionsBatchProcessDetails>().also { done ->
        offline.submitTransactionsBatch { _, details -> done.complete(details) }
    }.get(20, TimeUnit.SECONDS)

    /**
     * Gives the error type from the process details, or null when they hold no error.
     */
    private fun Pair<Transaction?, TransactionProcessDetails>.errorType() = second.error?.errorType

    @Test
    fun `a card payment taken offline is stored as accepted and found by a new provider`() {
        val (transaction, details) = start("10.10") // signature card
        assertEquals(TransactionProcessDetailsState.ACCEPTED, details.state)
        with(transaction!!) {
            // An accepted offline payment waits for submission, carries the `OFFLINE` mode and
            // counts as captured.
            assertEquals("ACCEPTED ACCEPTED_WAITING_FOR_SUBMISSION OFFLINE true", "$status ${statusDetails?.code} $mode $isCaptured")
        }

        // A fresh provider in the same mode finds the transaction, so the store outlives the
        // provider that wrote it.
        val stored = lookup(transaction.identifier, TestSystem.provider(ProviderMode.TEST_FIXED).offlineModule).value<Transaction>()
        assertEquals("ACCEPTED ACCEPTED_WAITING_FOR_SUBMISSION OFFLINE 10.10", with(stored) { "$status ${statusDetails?.code} $mode $amount" })
        assertEquals("SIGNATURE", stored.paymentDetails.customerVerification.name)
    }

    @Test
    fun `the offline process needs credentials and a synchronized configuration`() {
        // Both an UNKNOWN-mode provider whose stored configuration was deleted and a provider
        // without credentials fail with the missing-configuration error.
        val unknown = TestSystem.provider(ProviderMode.UNKNOWN)
        Result().also(unknown.offlineModule::deleteStoredConfigurations).value<Unit>()
        assertEquals(ErrorType.SDK_CONFIGURATION_MISSING, start("5.00", unknown).errorType())
        assertEquals(ErrorType.SDK_CONFIGURATION_MISSING, start("5.00", TestSystem.unconfiguredProvider()).errorType())

        // After synchronizing, the same UNKNOWN-mode provider accepts offline payments.
        Result().also(unknown::synchronizeConfiguration).value<Unit>()
        val (accepted) = start("5.00", unknown)
        assertEquals(TransactionStatus.ACCEPTED, accepted?.status)

        Result().also(unknown.offlineModule::deleteStoredConfigurations).value<Unit>()
        // Deleting the configuration again makes the next payment fail.
        val details = start("5.00", unknown).second
        assertEquals(TransactionProcessDetailsState.FAILED to ErrorType.SDK_CONFIGURATION_MISSING, details.state to details.error?.errorType)
        // Deleting the configuration keeps the stored transactions.
        assertEquals(TransactionStatus.ACCEPTED, lookup(accepted!!.identifier, unknown.offlineModule).value<Transaction>().status)
        // Cleans up through the UNKNOWN-mode provider, since `cleanStore` only calls this class's
        // TEST_FIXED provider.
        Result().also(unknown.offlineModule::deleteStoredTransactions).value<Unit>()
    }

    @Test
    fun `a declined or aborted offline payment is not stored`() {
        // With `identityVerified` set to false on the listener, the process ends with a declined
        // transaction.
        val (declined) = start("10.60", listener = RecordingListener().apply { identityVerified = false })
        assertEquals(TransactionStatus.DECLINED, declined?.status)

        // Requests an abort at the step where the process waits for the card.
        val aborting = RecordingListener().apply {
            onStep = { process, _, details ->
                if (details.stateDetails == TransactionProcessDetailsStateDetails.PROCESSING_WAITING_FOR_CARD_PRESENTATION) process.requestAbort()
            }
        }
        val (aborted) = start("10.00", listener = aborting)
        assertEquals(TransactionStatusDetailsCodes.ABORTED_MERCHANT_ABORTED, aborted?.statusDetails?.code)
        // Neither outcome adds to the store, which `cleanStore` left empty.
        assertEquals(emptyList<String>(), all())
    }

    @Test
    fun `stored transactions are amended once within their rules`() {
        val tipped = pay("20.00") { tipAdjustable(true) }
        // A 2.00 tip on the tip-adjustable 20.00 payment gives 22.00, both in the returned
        // transaction and in the store, with the tip status set to `ADJUSTED`.
        val (adjusted, details) = amend(builder.adjustTip(tipped.identifier, BigDecimal("2.00"), Currency.EUR).build())
        assertEquals(TransactionProcessDetailsState.ACCEPTED, details.state)
        assertEquals("22.00 2.00 ADJUSTED", with(adjusted!!) { "$amount ${this.details.includedTipAmount} ${this.details.tipAdjustStatus}" })
        assertEquals(BigDecimal("22.00"), lookup(tipped.identifier).value<Transaction>().amount)
        // A second tip adjustment on the same transaction is refused.
        assertEquals(ErrorType.TRANSACTION_ERROR_TIP_ALREADY_ADJUSTED,
            amend(builder.adjustTip(tipped.identifier, BigDecimal.ONE, Currency.EUR).build()).errorType())

        // Without auto-capture the payment is an uncaptured authorization whose tip cannot be
        // adjusted.
        val authorized = pay("30.00") { autoCapture(false) }
        assertEquals(false, authorized.isCaptured)
        assertEquals(TipAdjustStatus.NOT_ADJUSTABLE, authorized.details.tipAdjustStatus)
        val capture = { amount: String -> amend(builder.capture(authorized.identifier).amountAndCurrency(BigDecimal(amount), Currency.EUR).build()) }
        // Capturing 30.01 exceeds the 30.00 authorized and is refused, leaving the authorization
        // open for the capture below.
        assertEquals(ErrorType.TRANSACTION_DECLINED_CAPTURE_EXCEEDS_AUTHORIZED, capture("30.01").errorType())
        assertEquals(ErrorType.TRANSACTION_ERROR_TIP_CANNOT_BE_ADJUSTED,
            amend(builder.adjustTip(authorized.identifier, BigDecimal.ONE, Currency.EUR).build()).errorType())
        // Capturing 25.00 marks the transaction captured with amount 25.00; after that any further
        // capture is refused.
        val (captured) = capture("25.00")
        assertEquals("true 25.00 ACCEPTED", with(captured!!) { "$isCaptured $amount $status" })
        assertEquals(true, lookup(authorized.identifier).value<Transaction>().isCaptured)
        assertEquals(ErrorType.TRANSACTION_ERROR_ALREADY_CAPTURED, capture("1.00").errorType())

        // An unknown reference is not found, and a refund of a stored payment is refused as an
        // action error.
        assertEquals(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, amend(builder.capture("unknown").build()).errorType())
        assertEquals(ErrorType.TRANSACTION_ACTION_ERROR, amend(builder.refund(tipped.identifier).build()).errorType())
    }

    @Test
    fun `stored transactions are queried by custom identifier, in either order, paged`() {
        // A random identifier keeps the three matches apart from the payment tagged "other" and
        // from any others.
        val id = "offline-" + UUID.randomUUID()
        val (first, second, third) = List(3) { pay("1.00") { customIdentifier(id) }.identifier }
        pay("1.00") { customIdentifier("other") }
        val filter = FilterParameters.Builder().customIdentifier(id).build()

        assertEquals(listOf(first, second, third), query(filter, true, 10, 0))
        // Descending with limit 2 and skip 1 passes over third, the newest, and returns second
        // then first.
        assertEquals(listOf(second, first), query(filter, false, 2, 1))
        assertEquals(listOf(first), query(filter, true, 1, 0))
        // Skipping all three matches gives an empty list rather than an error.
        assertEquals(emptyList<String>(), query(filter, true, 10, 3))
    }

    @Test
    fun `a negative limit or skip is refused through the listener`() {
        // Each pair makes exactly one of limit or skip negative; the refusal arrives as an error
        // in the `Result`.
        for ((limit, skip) in listOf(-1 to 0, 1 to -1)) {
            val result = Result().also { offline.queryTransactions(FilterParameters.Builder().build(), true, limit, skip, it) }
            assertEquals(ErrorType.PARAMETER_INVALID, result.error().errorType)
        }
    }

    @Test
    fun `a batch sends the stored transactions and splits the system's outcome`() {
        // The assertions below expect the test system to answer these amounts differently: 10.00
        // approved, 10.95 declined by the processor, 150.00 held for manual review.
        val approved = pay("10.00").identifier
        val declined = pay("10.95").identifier
        val review = pay("150.00").identifier

        // A batch whose transactions got mixed outcomes still reports no error; the outcomes are
        // split into successful, failed and pending lists.
        val details = submit()
        assertNull(details.error)
        assertEquals(3, details.allTransactions.size)
        val codes = { list: List<SubmittedTransaction> -> list.map { it.statusDetails?.code?.name } }
        assertEquals(listOf("APPROVED"), codes(details.successfulTransactions))
        assertEquals(listOf("DECLINED_PROCESSOR"), codes(details.failedTransactions))
        assertEquals(listOf("PENDING_MANUAL_REVIEW_REQUIRED"), codes(details.transactionsPendingManualReview))

        // Every submitted transaction leaves the offline store whatever its outcome, and each is
        // then found online by the identifier the batch reported.
        for (identifier in listOf(approved, declined, review)) {
            assertEquals(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, lookup(identifier).error().errorType)
        }
        val online = details.allTransactions.map { submitted ->
            Result().also { provider.transactionModule.lookupTransaction(submitted.identifier, it) }.value<Transaction>()
        }
        assertEquals(listOf("10.00 APPROVED", "10.95 DECLINED", "150.00 PENDING"), online.map { "${it.amount} ${it.status}" })
        // Once online, the transactions still report the `OFFLINE` mode.
        assertEquals(setOf(TransactionMode.OFFLINE), online.map { it.mode }.toSet())
    }

    @Test
    fun `a batch the system cannot receive keeps the transactions stored`() {
        val stored = pay("10.00").identifier
        // Same closed-port setup as in the provider test; the property is set inside try, so
        // finally always restores it.
        val closedPort = ServerSocket(0).use { it.localPort }
        val server = System.getProperty("io.mpos.server")
        val details = try {
            System.setProperty("io.mpos.server", "http://localhost:$closedPort")
            submit()
        } finally {
            System.setProperty("io.mpos.server", server)
        }
        // An unreachable system gives the unavailable-server error, lists no submitted
        // transactions and leaves the payment stored.
        assertEquals(ErrorType.SERVER_UNAVAILABLE, details.error?.errorType)
        assertEquals(0, details.allTransactions.size)
        assertEquals(listOf(stored), all())
    }

    @Test
    fun `deleting stored transactions empties the store and keeps the configuration`() {
        val stored = pay("1.00").identifier
        pay("2.00")
        // Deleting stored transactions keeps the synchronized configuration, so a new payment
        // afterwards is still accepted.
        Result().also(offline::deleteStoredTransactions).value<Unit>()
        assertEquals(emptyList<String>(), all())
        assertEquals(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, lookup(stored).error().errorType)
        assertEquals(TransactionStatus.ACCEPTED, pay("3.00").status)
    }
}
