/*
 * Holds the merchant's credentials and the shared executor, localization and modules, and starts
 * each kind of process on them. setMerchantCredentials must come first: client() and store() throw
 * SDK_CONFIGURATION_MISSING until then, and for the transaction processes and async work shown
 * here that error reaches the listener (as a failed process or as onFailure), not the caller of
 * the starting method. Transaction processes get their system through the ::online reference,
 * which the process calls on the executor as its flow starts, so the client is read there and not
 * when startTransaction is called. Card flows also hand the tipping step's parameters to the
 * process, which puts them into the transaction it reports.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.components.barcode.StartScanParameters
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.MposError
import io.mpos.errors.MposRuntimeException
import io.mpos.platform.DefaultLocalizationToolbox
import io.mpos.platform.LocalizationToolbox
import io.mpos.provider.ProviderMode
import io.mpos.transactionprovider.configuration.SynchronizeConfigurationProcessListener
import io.mpos.transactionprovider.offline.DefaultOfflineModule
import io.mpos.transactionprovider.offline.LocalStore
import io.mpos.transactionprovider.offline.OfflineModule
import io.mpos.transactionprovider.processparameters.TransactionProcessParameters
import io.mpos.transactions.account.AccountParameters
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.transactions.receipts.PrintLayout
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's way in: create it, set the merchant's credentials, and use its processes and modules.
 * Every process runs on the provider's background executor, and its listener is called from there.
 */
class DefaultTransactionProvider : TransactionProvider {

    /**
     * Cached pool, so each process or async job gets a thread, reusing idle ones; the threads are
     * daemons because a flow can block for a long time waiting for a merchant's answer, and a
     * daemon thread does not keep the JVM running.
     */
    internal val executor: ExecutorService = Executors.newCachedThreadPool { task -> Thread(task, "mpos-provider").apply { isDaemon = true } }

    /**
     * Shared by every process, which reads it again at each step, so setLocale also changes the
     * texts that processes already running report from then on.
     */
    internal val localization = DefaultLocalizationToolbox()

    /**
     * The credential fields are volatile because setMerchantCredentials writes them on the
     * caller's thread while the executor's threads read them.
     */
    @Volatile
    private var mode: ProviderMode? = null

    @Volatile
    private var merchantIdentifier: String? = null

    @Volatile
    private var client: MposClient? = null

    /**
     * The modules are built once per provider and keep a reference back to it, through which they
     * reach its executor, client and store.
     */
    private val transactionModule = DefaultTransactionModule(this)

    internal val accessories = DefaultAccessoryModule(this)

    internal val accessibility = DefaultAccessibilityModule(this)

    private val offlineModule = DefaultOfflineModule(this)

    /** The characters per line of the normal size on the accessory's printer. */
    @Volatile
    internal var maxReceiptLineLength = DEFAULT_RECEIPT_LINE_LENGTH

    /**
     * Builds a new client each time; a running transaction process keeps the system it built from
     * the client at its start, and only work started afterwards uses the new credentials.
     */
    override fun setMerchantCredentials(mode: ProviderMode, merchantIdentifier: String, merchantSecretKey: String) {
        this.mode = mode
        this.merchantIdentifier = merchantIdentifier
        this.client = MposClient(mode, merchantIdentifier, merchantSecretKey)
    }

    /**
     * The client of the mPOS system for the merchant's credentials; without them, the work fails
     * with SDK_CONFIGURATION_MISSING.
     */
    internal fun client(): MposClient = client ?: throw configurationMissing()

    /**
     * The merchant's stored configuration and offline transactions.
     */
    internal fun store(): LocalStore = LocalStore((mode ?: throw configurationMissing()).name.lowercase(), merchantIdentifier!!)

    /**
     * A fresh system per process; client() throws here if no credentials are set, and start()
     * catches that and fails the process.
     */
    private fun online(): TransactionSystem = OnlineTransactionSystem(client())

    private fun configurationMissing() =
        MposRuntimeException(DefaultMposError(ErrorType.SDK_CONFIGURATION_MISSING, "The merchant credentials are not set"))

    /**
     * Runs the work on the executor; its failure goes to [onFailure].
     */
    internal fun async(onFailure: (MposError) -> Unit, work: () -> Unit) = executor.execute {
        // Only MposRuntimeException is caught and passed to onFailure; any other exception from
        // work is not caught here, so the listener hears nothing of it.
        try {
            work()
        } catch (e: MposRuntimeException) {
            onFailure(e.error)
        }
    }

    /**
     * The store() receiver is evaluated before the request, and the assignment happens only after
     * the fetch returns, so a failed fetch keeps the configuration stored before. Offline work
     * needs this stored configuration.
     */
    override fun synchronizeConfiguration(listener: SynchronizeConfigurationProcessListener) = async(listener::onFailure) {
        store().configuration = client().get("configuration")
        listener.onSuccess()
    }

    override fun getMerchantIdentifier(): String? = merchantIdentifier

    override fun setLocale(locale: Locale) {
        localization.locale = locale
    }

    override fun getLocalizationToolbox(): LocalizationToolbox = localization

    override fun getTransactionModule(): TransactionModule = transactionModule

    /**
     * The identifier form looks up a transaction registered before; the parameters form below
     * registers a new one. Both go through registerOrQuery and then authorize with the account.
     */
    override fun startTransaction(
        transactionIdentifier: String, accountParameters: AccountParameters, listener: BasicTransactionProcessWithRegistrationListener,
    ): TransactionProcess = DefaultTransactionProcess(this, listener).start(::online) {
        payFromAccount(null, transactionIdentifier, accountParameters)
    }

    override fun startTransaction(
        transactionParameters: TransactionParameters, accountParameters: AccountParameters, listener: BasicTransactionProcessWithRegistrationListener,
    ): TransactionProcess = DefaultTransactionProcess(this, listener).start(::online) {
        payFromAccount(transactionParameters, null, accountParameters)
    }

    /**
     * Refund, capture, tip adjust or incremental authorization; amend throws an invalid-parameter
     * error for any other type, which fails the process.
     */
    override fun amendTransaction(transactionAmend: TransactionParameters, callback: BasicTransactionProcessListener): TransactionProcess =
        DefaultTransactionProcess(this, callback).start(::online) { amend(transactionAmend) }

    /**
     * The overloads without process parameters pass null, which the card flow accepts.
     */
    override fun startTransaction(
        transactionIdentifier: String, accessoryParameters: AccessoryParameters, transactionProcessListener: TransactionProcessListener,
    ): TransactionProcess = startTransaction(transactionIdentifier, accessoryParameters, null, transactionProcessListener)

    override fun startTransaction(
        transactionIdentifier: String, accessoryParameters: AccessoryParameters,
        transactionProcessParameters: TransactionProcessParameters?, transactionProcessListener: TransactionProcessListener,
    ): TransactionProcess = startCardTransaction(null, transactionIdentifier, accessoryParameters, transactionProcessParameters, transactionProcessListener)

    override fun startTransaction(
        transactionParameters: TransactionParameters, accessoryParameters: AccessoryParameters, listener: TransactionProcessWithRegistrationListener,
    ): TransactionProcess = startTransaction(transactionParameters, accessoryParameters, null, listener)

    override fun startTransaction(
        transactionParameters: TransactionParameters, accessoryParameters: AccessoryParameters,
        transactionProcessParameters: TransactionProcessParameters?, listener: TransactionProcessWithRegistrationListener,
    ): TransactionProcess = startCardTransaction(transactionParameters, null, accessoryParameters, transactionProcessParameters, listener)

    /**
     * Both card variants meet here, and the shown callers pass exactly one of parameters and
     * identifier, which decides whether the flow registers or looks up the transaction.
     */
    private fun startCardTransaction(
        parameters: TransactionParameters?, identifier: String?, accessoryParameters: AccessoryParameters,
        processParameters: TransactionProcessParameters?, listener: TransactionProcessListener,
    ): TransactionProcess = DefaultTransactionProcess(this, listener, processParameters.tippingStep()?.parameters).start(::online) {
        // Inside the lambda, this is the process, so the provider must be named with a label.
        payByCard(this@DefaultTransactionProvider, parameters, identifier, accessoryParameters, processParameters)
    }

    override fun getAccessoryModule(): AccessoryModule = accessories

    override fun getOfflineModule(): OfflineModule = offlineModule

    override fun printCustomerReceiptForTransaction(
        transactionIdentifier: String, accessoryParameters: AccessoryParameters, printingProcessListener: PrintingProcessListener,
    ): PrintingProcess = printCustomerReceiptForTransaction(transactionIdentifier, accessoryParameters, printingProcessListener, false)

    /**
     * The customer and merchant receipt methods differ only in the merchantReceipt flag they pass.
     */
    override fun printCustomerReceiptForTransaction(
        transactionIdentifier: String, accessoryParameters: AccessoryParameters, printingProcessListener: PrintingProcessListener,
        printUpsellOptions: Boolean,
    ): PrintingProcess = DefaultPrintingProcess(this, accessoryParameters, printingProcessListener)
        .printReceipt(transactionIdentifier, merchantReceipt = false, printUpsellOptions = printUpsellOptions)

    override fun printMerchantReceiptForTransaction(
        transactionIdentifier: String, accessoryParameters: AccessoryParameters, printingProcessListener: PrintingProcessListener,
    ): PrintingProcess = printMerchantReceiptForTransaction(transactionIdentifier, accessoryParameters, printingProcessListener, false)

    override fun printMerchantReceiptForTransaction(
        transactionIdentifier: String, accessoryParameters: AccessoryParameters, printingProcessListener: PrintingProcessListener,
        printUpsellOptions: Boolean,
    ): PrintingProcess = DefaultPrintingProcess(this, accessoryParameters, printingProcessListener)
        .printReceipt(transactionIdentifier, merchantReceipt = true, printUpsellOptions = printUpsellOptions)

    override fun customPrint(
        printLayout: PrintLayout, accessoryParameters: AccessoryParameters, printingProcessListener: PrintingProcessListener,
    ): PrintingProcess = DefaultPrintingProcess(this, accessoryParameters, printingProcessListener).print(printLayout)

    override fun readCard(accessoryParameters: AccessoryParameters, cardReadProcessListener: ReadCardProcessListener): CardProcess =
        DefaultCardProcess(this, accessoryParameters, cardReadProcessListener).start()

    override fun startBarcodeScan(
        accessoryParameters: AccessoryParameters, startScanParameters: StartScanParameters, barcodeRecognizedProcessListener: BarcodeScanProcessListener,
    ): BarcodeScanProcess = DefaultBarcodeScanProcess(this, accessoryParameters, startScanParameters, barcodeRecognizedProcessListener).start()

    /**
     * Replaces the default of maxReceiptLineLength for all work that reads it afterwards.
     */
    override fun setMaxReceiptLineLength(maxLineLength: Int) {
        maxReceiptLineLength = maxLineLength
    }

    override fun getAccessibilityModule(): AccessibilityModule = accessibility

    private companion object {
        /**
         * Characters per line until setMaxReceiptLineLength is called.
         */
        const val DEFAULT_RECEIPT_LINE_LENGTH = 32
    }
}
