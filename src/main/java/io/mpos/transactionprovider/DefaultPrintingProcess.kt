/*
 * Both entry points hand a layout producer to start, which runs on the provider's executor. It
 * builds the layout, checks that the accessory family has a printer, borrows an accessory and
 * passes the layout to its printer component. The printer's callback ends the process through
 * step, so completion can come from the printer rather than from the executor task. For
 * SENT_TO_PRINTER, ABORTED and FAILED, step releases the accessory and calls onCompleted; for
 * every other state it reports status.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.Accessory
import io.mpos.accessories.DefaultAccessory
import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.accessories.components.printer.PrinterAccessoryComponent
import io.mpos.accessories.components.printer.ReceiptPrintingListener
import io.mpos.accessories.components.printer.receiptLayout
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.MposError
import io.mpos.errors.MposRuntimeException
import io.mpos.transactionprovider.PrintingProcessDetailsState as State
import io.mpos.transactionprovider.PrintingProcessDetailsStateDetails as StateDetails
import io.mpos.transactions.receipts.PrintLayout
import io.mpos.transactions.receipts.Receipt
import io.mpos.transactions.transactionOf

/**
 * Prints on the accessory's printer: a receipt of a transaction that it fetches from the mPOS
 * system first, or a given layout.
 */
internal class DefaultPrintingProcess(
    private val provider: DefaultTransactionProvider,
    private val accessoryParameters: AccessoryParameters,
    private val listener: PrintingProcessListener,
) : PrintingProcess {

    @Volatile
    private var receipt: Receipt? = null

    @Volatile
    private var accessory: DefaultAccessory? = null

    @Volatile
    private var printer: PrinterAccessoryComponent? = null

    /**
     * A plain flag rather than a latch: it is read once, after the printer is found and before
     * sending.
     */
    @Volatile
    private var abortRequested = false

    @Volatile
    private var details = DefaultPrintingProcessDetails(State.CREATED, StateDetails.INITIALIZED, emptyArray(), null)

    override fun getReceipt(): Receipt? = receipt

    override fun getAccessory(): Accessory? = accessory

    override fun getPrinterAccessoryComponent(): PrinterAccessoryComponent? = printer

    /**
     * An abort is accepted only before sending starts; from SENDING_TO_PRINTER on, canAbort is
     * false.
     */
    override fun canAbort(): Boolean = details.state in setOf(State.CREATED, State.FETCHING_TRANSACTION, State.CONNECTING_TO_PRINTER)

    override fun requestAbort(): Boolean = canAbort().also { if (it) abortRequested = true }

    /**
     * Fetches the transaction and prints its merchant or customer receipt.
     */
    fun printReceipt(transactionIdentifier: String, merchantReceipt: Boolean, printUpsellOptions: Boolean): PrintingProcess = start {
        // Reported before the request, so listeners see FETCHING_TRANSACTION while the mPOS system
        // is queried.
        step(State.FETCHING_TRANSACTION, StateDetails.FETCHING_TRANSACTION)
        val transaction = transactionOf(provider.client().get("transactions/${encode(transactionIdentifier)}"))
        // Picks the merchant or the customer receipt; a null receipt fails the process with
        // TRANSACTION_INVALID.
        val receipt = (if (merchantReceipt) transaction.merchantReceipt else transaction.customerReceipt)
            ?: throw MposRuntimeException(DefaultMposError(ErrorType.TRANSACTION_INVALID, "The transaction has no receipt yet"))
        this.receipt = receipt
        receiptLayout(receipt, printUpsellOptions)
    }

    fun print(layout: PrintLayout): PrintingProcess = start {
        // The result is not used. If this call throws an MposRuntimeException, the process fails
        // before any state is reported.
        provider.client()
        layout
    }

    private fun start(layout: () -> PrintLayout): PrintingProcess = apply {
        provider.executor.execute {
            try {
                // The layout producer runs inside the try, so a failed fetch or a missing receipt
                // ends as FAILED with accessory still null, and nothing is released.
                val toPrint = layout()
                step(State.CONNECTING_TO_PRINTER, StateDetails.CONNECTING_TO_PRINTER)
                // The family is checked before connecting, so a family without a printer fails
                // without opening a connection.
                if (!accessoryParameters.accessoryFamily.supportsComponent(AccessoryComponentType.PRINTER)) {
                    throw MposRuntimeException(DefaultMposError(ErrorType.ACCESSORY_COMPONENT_NOT_FOUND, "Accessories of family ${accessoryParameters.accessoryFamily} have no printer"))
                }
                val accessory = provider.accessories.connectForProcess(accessoryParameters).also { accessory = it }
                val printer = (accessory.getAccessoryComponent(AccessoryComponentType.PRINTER) as PrinterAccessoryComponent).also { printer = it }
                // An abort requested during fetching or connecting takes effect here, and step
                // then releases the borrowed accessory.
                if (abortRequested) return@execute step(State.ABORTED, StateDetails.ABORTED)
                step(State.SENDING_TO_PRINTER, StateDetails.SENDING_TO_PRINTER)
                // The callbacks finish the process: success becomes SENT_TO_PRINTER, and failure
                // becomes FAILED with the printer's error.
                printer.printReceipt(toPrint, object : ReceiptPrintingListener {
                    override fun success(layout: PrintLayout) = step(State.SENT_TO_PRINTER, StateDetails.SENT_TO_PRINTER)

                    override fun failure(layout: PrintLayout, error: MposError) = step(State.FAILED, StateDetails.FAILED, error)
                })
            } catch (e: MposRuntimeException) {
                step(State.FAILED, StateDetails.FAILED, e.error)
            }
        }
    }

    private fun step(state: State, stateDetails: StateDetails, error: MposError? = null) {
        details = DefaultPrintingProcessDetails(state, stateDetails, provider.localization.informationFor(stateDetails), error)
        // These three states end the process. The accessory is released before onCompleted, so a
        // connection made only for printing is closed before the listener runs.
        if (state in setOf(State.SENT_TO_PRINTER, State.ABORTED, State.FAILED)) {
            accessory?.let(provider.accessories::release)
            listener.onCompleted(this, details)
        } else {
            listener.onStatusChanged(this, details)
        }
    }
}
