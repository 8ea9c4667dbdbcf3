/*
 * Holds, read-only, one process step's state, finer state, information lines and optional error.
 * One subclass per kind of process fixes the two enum types and adds the matching details
 * interface. The process classes build a new instance at every step instead of changing an
 * existing one.
 */
package io.mpos.transactionprovider

import io.mpos.errors.MposError

/**
 * The state, the finer state, the screen lines and the error of a process at one step.
 */
internal open class DefaultProcessDetails<S : Enum<S>, D : Enum<D>>(
    private val state: S,
    private val stateDetails: D,
    private val information: Array<String>,
    private val error: MposError?,
) : ProcessDetails<S, D> {

    override fun getState(): S = state

    override fun getStateDetails(): D = stateDetails

    /**
     * Returns the array that was passed in, so a change made to it elsewhere shows in these
     * details.
     */
    override fun getInformation(): Array<String> = information

    override fun getError(): MposError? = error

    /**
     * The information lines are left out of the text.
     */
    override fun toString(): String = "${javaClass.simpleName}(state=$state, stateDetails=$stateDetails, error=$error)"
}

/**
 * Binds the generic holder to the transaction state enums so that it can be returned as
 * TransactionProcessDetails.
 */
internal class DefaultTransactionProcessDetails(
    state: TransactionProcessDetailsState, stateDetails: TransactionProcessDetailsStateDetails, information: Array<String>, error: MposError?,
) : DefaultProcessDetails<TransactionProcessDetailsState, TransactionProcessDetailsStateDetails>(state, stateDetails, information, error),
    TransactionProcessDetails

internal class DefaultAccessoryProcessDetails(
    state: AccessoryProcessDetailsState, stateDetails: AccessoryProcessDetailsStateDetails, information: Array<String>, error: MposError?,
) : DefaultProcessDetails<AccessoryProcessDetailsState, AccessoryProcessDetailsStateDetails>(state, stateDetails, information, error),
    AccessoryProcessDetails

internal class DefaultBarcodeScanProcessDetails(
    state: BarcodeScanState, stateDetails: BarcodeScanStateDetails, information: Array<String>, error: MposError?,
) : DefaultProcessDetails<BarcodeScanState, BarcodeScanStateDetails>(state, stateDetails, information, error),
    BarcodeScanProcessDetails

internal class DefaultCardProcessDetails(
    state: CardProcessDetailsState, stateDetails: CardProcessDetailsStateDetails, information: Array<String>, error: MposError?,
) : DefaultProcessDetails<CardProcessDetailsState, CardProcessDetailsStateDetails>(state, stateDetails, information, error),
    CardProcessDetails

internal class DefaultPrintingProcessDetails(
    state: PrintingProcessDetailsState, stateDetails: PrintingProcessDetailsStateDetails, information: Array<String>, error: MposError?,
) : DefaultProcessDetails<PrintingProcessDetailsState, PrintingProcessDetailsStateDetails>(state, stateDetails, information, error),
    PrintingProcessDetails
