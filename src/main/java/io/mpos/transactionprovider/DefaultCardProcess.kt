/*
 * Runs on the provider's executor: it borrows an accessory from the accessory module, waits for
 * the simulated card, stores its details and reports each state through step. In a terminal state
 * step releases the accessory and calls onCompleted; before that it only reports status.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.DefaultAccessory
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.MposError
import io.mpos.errors.MposRuntimeException
import io.mpos.transactionprovider.CardProcessDetailsState as State
import io.mpos.transactionprovider.CardProcessDetailsStateDetails as StateDetails
import io.mpos.transactions.CardDetails
import io.mpos.transactions.DefaultCardDetails
import java.util.concurrent.CountDownLatch

/**
 * Reads the details of the card that the simulated customer presents to the accessory.
 */
internal class DefaultCardProcess(
    private val provider: DefaultTransactionProvider,
    private val accessoryParameters: AccessoryParameters,
    private val listener: ReadCardProcessListener,
) : CardProcess {

    @Volatile
    private var cardDetails: CardDetails? = null

    @Volatile
    private var accessory: DefaultAccessory? = null

    @Volatile
    private var details = DefaultCardProcessDetails(State.CREATED, StateDetails.INITIALIZED, emptyArray(), null)

    /**
     * Counted down by requestAbort. The read checks it only once, after
     * WAITING_FOR_CARD_PRESENTATION has been reported.
     */
    private val abort = CountDownLatch(1)

    override fun getCardDetails(): CardDetails? = cardDetails

    override fun canBeAborted(): Boolean = details.state !in setOf(State.COMPLETED, State.FAILED, State.ABORTED)

    override fun requestAbort(): Boolean = canBeAborted().also { if (it) abort.countDown() }

    fun start(): CardProcess = apply {
        provider.executor.execute {
            try {
                provider.client()
                step(State.CONNECTING_TO_ACCESSORY, StateDetails.CONNECTING_TO_ACCESSORY)
                // The accessory is stored before the wait so that step can release it on abort,
                // completion or failure.
                val accessory = provider.accessories.connectForProcess(accessoryParameters).also { accessory = it }
                step(State.WAITING_FOR_CARD_PRESENTATION, StateDetails.WAITING_FOR_CARD_PRESENTATION)
                // This check does not block, so an abort that arrives while presentCard runs does
                // not stop the read.
                if (abort.count == 0L) {
                    step(State.ABORTED, StateDetails.ABORTED)
                } else {
                    val card = accessory.presentCard(null, null)
                    // The card number is put into the card's JSON before DefaultCardDetails is
                    // built from it.
                    cardDetails = DefaultCardDetails(card.json().put("cardNumber", card.cardNumber))
                    step(State.COMPLETED, StateDetails.COMPLETED)
                }
            } catch (e: MposRuntimeException) {
                // Only MposRuntimeException is caught. A failure before connecting leaves
                // accessory null, so nothing is released.
                step(State.FAILED, StateDetails.FAILED, e.error)
            }
        }
    }

    private fun step(state: State, stateDetails: StateDetails, error: MposError? = null) {
        details = DefaultCardProcessDetails(state, stateDetails, provider.localization.informationFor(stateDetails), error)
        if (canBeAborted()) return listener.onStatusChanged(this, details)
        accessory?.let(provider.accessories::release)
        listener.onCompleted(this, details)
    }
}
