/*
 * Shared fixtures: a lazily started MposSystemStandIn and one temporary storage directory used by
 * every provider, plus two listeners that turn callback-driven processes into blocking results.
 * RecordingListener logs each status step and each question a transaction process asks, answers
 * the question from a property a test can replace, and completes a future in onCompleted so the
 * test can await the final transaction and details. Result completes one future with whichever
 * success or failure callback fires first, and value or error unwraps it. Each wait is capped at
 * 20 seconds and throws on timeout, so a process that never completes fails the test instead of
 * hanging it.
 */
package io.mpos.testing

import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.MposError
import io.mpos.paymentdetails.ApplicationInformation
import io.mpos.paymentdetails.DccInformation
import io.mpos.provider.ProviderMode
import io.mpos.standin.MposSystemStandIn
import io.mpos.transactionprovider.BasicTransactionProcessWithRegistrationListener
import io.mpos.transactionprovider.DefaultTransactionProvider
import io.mpos.transactionprovider.DeleteStoredConfigurationsListener
import io.mpos.transactionprovider.DeleteStoredTransactionsListener
import io.mpos.transactionprovider.ForceVoidListener
import io.mpos.transactionprovider.LookupTransactionListener
import io.mpos.transactionprovider.QueryTransactionsListener
import io.mpos.transactionprovider.SendReceiptListener
import io.mpos.transactionprovider.TransactionProcess
import io.mpos.transactionprovider.TransactionProcessDetails
import io.mpos.transactionprovider.TransactionProcessWithRegistrationListener
import io.mpos.transactionprovider.configuration.SynchronizeConfigurationProcessListener
import io.mpos.transactions.Transaction
import io.mpos.transactions.TransactionState
import org.junit.jupiter.api.Assertions.fail
import java.nio.file.Files
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The mPOS system stand-in, started once for all tests, and providers pointed at it.
 */
object TestSystem {
    /**
     * Started on first use and then shared by every test in the JVM; nothing here stops it.
     */
    val standIn: MposSystemStandIn by lazy { MposSystemStandIn().start() }

    /**
     * Created once per JVM and used by all providers, so data stored by one test can still be
     * present in the next.
     */
    val storage by lazy { Files.createTempDirectory("mpos-storage").toFile() }

    const val MERCHANT = "merchant-eur"
    const val SECRET = "secret-eur"

    /** A provider with the EUR merchant's credentials in the given mode (each test class may take its own mode). */
    fun provider(mode: ProviderMode = ProviderMode.MOCK, merchant: String = MERCHANT, secret: String = SECRET) = unconfiguredProvider().apply {
        // Credentials are set after construction, on a provider already pointed at the local
        // system; mode defaults to MOCK.
        setMerchantCredentials(mode, merchant, secret)
    }

    fun unconfiguredProvider(): DefaultTransactionProvider {
        // Reading standIn.port starts the system on the first call; the properties are JVM wide
        // and set before the provider is constructed, so each provider made afterwards gets the
        // same port and directory.
        System.setProperty("io.mpos.server", "http://localhost:${standIn.port}")
        System.setProperty("io.mpos.storage", storage.path)
        return DefaultTransactionProvider()
    }

    /**
     * keepAlive defaults to false, so an accessory a transaction connects is released afterwards,
     * as AccessoryModuleTest checks.
     */
    fun mock(keepAlive: Boolean = false): AccessoryParameters = AccessoryParameters.Builder(AccessoryFamily.MOCK).mocked().keepAlive(keepAlive).build()
}

/**
 * Records a transaction process and answers its questions: the signature, identity, application,
 * DCC, account, language and credit or debit choices can be set per test.
 */
class RecordingListener : TransactionProcessWithRegistrationListener, BasicTransactionProcessWithRegistrationListener {
    /**
     * Thread-safe lists, so the test thread can read them while callbacks append from elsewhere.
     */
    val steps = CopyOnWriteArrayList<TransactionProcessDetails>()
    val questions = CopyOnWriteArrayList<String>()
    val registered = CopyOnWriteArrayList<Transaction>()
    /**
     * A CompletableFuture completes only once, so only the first onCompleted decides what await
     * returns.
     */
    private val done = CompletableFuture<Pair<Transaction?, TransactionProcessDetails>>()

    /**
     * Runs on every status change before the credit/debit check, so a test can act at a chosen
     * state, as AccessibilityTest does.
     */
    var onStep: (TransactionProcess, Transaction?, TransactionProcessDetails) -> Unit = { _, _, _ -> }
    /**
     * By default answers with a fixed three-byte signature.
     */
    var signature: (TransactionProcess) -> Unit = { it.continueWithCustomerSignature(byteArrayOf(1, 2, 3), false) }
    var identityVerified = true
    var application: (List<ApplicationInformation>) -> ApplicationInformation = { it.first() }
    var dccConverted = true
    var checking = true
    var language: (List<Locale>) -> Locale = { it.first() }
    var credit = true

    /** The transaction and details the process completed with. */
    fun await(): Pair<Transaction?, TransactionProcessDetails> = done.get(20, TimeUnit.SECONDS)

    override fun onRegistered(process: TransactionProcess, transaction: Transaction) {
        registered += transaction
    }

    override fun onStatusChanged(process: TransactionProcess, transaction: Transaction?, details: TransactionProcessDetails) {
        steps += details
        onStep(process, transaction, details)
        // Credit/debit selection has no callback of its own here; it is detected from the
        // transaction state on each status change and answered each time that state is reported.
        if (transaction?.state == TransactionState.AWAITING_CREDIT_DEBIT_SELECTION) {
            questions += "creditDebit"
            if (credit) process.continueCreditDebitSelectionWithCredit() else process.continueCreditDebitSelectionWithDebit()
        }
    }

    override fun onCompleted(process: TransactionProcess, transaction: Transaction?, details: TransactionProcessDetails) {
        // The completing details are appended too, so the last entry of steps is the final
        // outcome.
        steps += details
        // The transaction can be null, so callers must not assume one.
        done.complete(transaction to details)
    }

    override fun onCustomerSignatureRequired(process: TransactionProcess, transaction: Transaction) {
        questions += "signature"
        signature(process)
    }

    override fun onCustomerVerificationRequired(process: TransactionProcess, transaction: Transaction) {
        questions += "identity"
        process.continueWithCustomerIdentityVerified(identityVerified)
    }

    override fun onApplicationSelectionRequired(process: TransactionProcess, transaction: Transaction, availableApplications: List<ApplicationInformation>) {
        questions += "application"
        process.continueWithSelectedApplication(application(availableApplications))
    }

    override fun onDccSelectionRequired(process: TransactionProcess, transaction: Transaction, dccInformation: DccInformation) {
        questions += "dcc"
        if (dccConverted) process.continueDccSelectionWithConvertedAmount() else process.continueDccSelectionWithOriginalAmount()
    }

    override fun onCheckingSavingsSelectionRequired(process: TransactionProcess, transaction: Transaction) {
        questions += "checkingSavings"
        if (checking) process.continueCheckingSavingsSelectionWithChecking() else process.continueCheckingSavingsSelectionWithSavings()
    }

    override fun onLanguageSelectionRequired(process: TransactionProcess, transaction: Transaction, availableLocales: List<Locale>) {
        questions += "language"
        process.continueLanguageSelectionWith(language(availableLocales))
    }
}

/**
 * Receives the outcome of any of the result callbacks: a transaction, a list of them, plain
 * success, or an error.
 */
class Result : LookupTransactionListener, QueryTransactionsListener, SendReceiptListener, ForceVoidListener,
    SynchronizeConfigurationProcessListener, DeleteStoredTransactionsListener, DeleteStoredConfigurationsListener {

    /**
     * Typed Any so one future serves every listener type; an error is stored as a value, not as an
     * exceptional completion.
     */
    private val outcome = CompletableFuture<Any>()

    override fun onSuccess(transaction: Transaction) {
        outcome.complete(transaction)
    }

    override fun onSuccess(transactions: List<Transaction>) {
        outcome.complete(transactions)
    }

    override fun onSuccess() {
        outcome.complete(Unit)
    }

    override fun onFailure(error: MposError) {
        outcome.complete(error)
    }

    /** The successful outcome; fails the test on an error. */
    @Suppress("UNCHECKED_CAST")
    fun <T> value(): T = outcome.get(20, TimeUnit.SECONDS).let { if (it is MposError) fail("failed with $it") else it as T }

    /**
     * Any success, whether a transaction, a list or Unit, fails the test here.
     */
    fun error(): MposError = outcome.get(20, TimeUnit.SECONDS) as? MposError ?: fail("succeeded, but an error was expected")
}
