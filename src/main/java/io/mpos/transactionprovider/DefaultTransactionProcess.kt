package io.mpos.transactionprovider

import io.mpos.accessories.Accessory
import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.MposError
import io.mpos.errors.MposRuntimeException
import io.mpos.paymentdetails.ApplicationInformation
import io.mpos.transactionprovider.TransactionProcessDetailsState as State
import io.mpos.transactionprovider.TransactionProcessDetailsStateDetails as StateDetails
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters
import io.mpos.transactions.Transaction
import io.mpos.transactions.TransactionState
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionWorkflowType
import io.mpos.transactions.transactionOf
import io.mpos.utils.enumValue
import io.mpos.utils.jsonOf
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

/**
 * A transaction process. Its flow (card, account, amendment or offline) runs on the provider's
 * executor: it walks the process states, tells the listener of each step, and waits at each
 * question to the merchant until the matching `continue...` call or an abort.
 */
internal class DefaultTransactionProcess(
    private val provider: DefaultTransactionProvider,
    @Volatile private var listener: BasicTransactionProcessListener?,
    private val tippingParameters: TippingParameters? = null,
) : TransactionProcess {

    /**
     * The transaction as the mPOS system (or, before and without it, the SDK) describes it.
     */
    @Volatile
    var json: JSONObject? = null

    /** Where the flow registers and authorizes the transaction; set as the flow starts. */
    @Volatile
    lateinit var system: TransactionSystem

    @Volatile
    var transactionState = TransactionState.IDLE

    @Volatile
    var abortable = true

    @Volatile
    private var accessory: Accessory? = null

    @Volatile
    private var details = DefaultTransactionProcessDetails(State.CREATED, StateDetails.INITIALIZED, emptyArray(), null)

    private val answers = LinkedBlockingQueue<Any>()

    /** An answer of the merchant or customer to one of the process's questions. */
    sealed class Answer {
        data class Signature(val signature: ByteArray?, val onReceipt: Boolean) : Answer()
        data class IdentityVerified(val verified: Boolean) : Answer()
        data class Application(val application: ApplicationInformation) : Answer()
        data class CreditDebit(val credit: Boolean) : Answer()
        data class Dcc(val converted: Boolean) : Answer()
        data class CheckingSavings(val checking: Boolean) : Answer()
        data class Language(val locale: Locale) : Answer()
        object Abort : Answer()
    }

    /** Thrown inside a flow once the merchant asked to abort. */
    class Aborted : RuntimeException()

    fun start(system: () -> TransactionSystem, flow: DefaultTransactionProcess.() -> Unit): DefaultTransactionProcess = apply {
        provider.executor.execute {
            try {
                step(State.CREATED, StateDetails.INITIALIZED)
                this.system = system()
                flow()
            } catch (e: Aborted) {
                abort()
            } catch (e: MposRuntimeException) {
                fail(e.error)
            } finally {
                ended()
            }
        }
    }

    /** Run once the process has ended (before the listener hears of it), to let go of the accessory it used. */
    @Volatile
    var whenEnded: (() -> Unit)? = null

    private fun ended() {
        whenEnded?.invoke()
        whenEnded = null
    }

    fun useAccessory(accessory: Accessory) {
        this.accessory = accessory
    }

    /**
     * Moves the process to a step and tells the listener.
     */
    fun step(state: State, stateDetails: StateDetails, transactionState: TransactionState = this.transactionState, error: MposError? = null) {
        this.transactionState = transactionState
        val information = finalInformation(state)?.let { arrayOf(it) } ?: provider.localization.informationFor(stateDetails)
        details = DefaultTransactionProcessDetails(state, stateDetails, information, error)
        if (state.isFinal) {
            abortable = false
            ended()
            listener?.onCompleted(this, transaction, details)
        } else {
            listener?.onStatusChanged(this, transaction, details)
        }
    }

    /**
     * The transaction was registered at the mPOS system (or found there): tells a listener that
     * wants to know.
     */
    fun registered(json: JSONObject) {
        this.json = json
        when (val l = listener) {
            is TransactionProcessWithRegistrationListener -> l.onRegistered(this, transaction)
            is BasicTransactionProcessWithRegistrationListener -> l.onRegistered(this, transaction)
        }
    }

    /**
     * Ends the process with the transaction's final status.
     */
    fun finish(json: JSONObject) {
        this.json = json
        val status = json.enumValue<TransactionStatus>("status")
        val (state, error) = when (status) {
            TransactionStatus.APPROVED -> State.APPROVED to null
            TransactionStatus.ACCEPTED -> State.ACCEPTED to null
            TransactionStatus.DECLINED -> State.DECLINED to DefaultMposError(ErrorType.TRANSACTION_DECLINED, statusText())
            TransactionStatus.ABORTED -> State.ABORTED to DefaultMposError(ErrorType.TRANSACTION_ABORTED, statusText())
            TransactionStatus.INCONCLUSIVE -> State.INCONCLUSIVE to DefaultMposError(ErrorType.TRANSACTION_ERROR, statusText())
            else -> State.FAILED to DefaultMposError(ErrorType.TRANSACTION_ERROR, statusText())
        }
        step(state, StateDetails.valueOf(state.name), TransactionState.ENDED, error)
    }

    fun fail(error: MposError) = step(State.FAILED, StateDetails.FAILED, TransactionState.ENDED, error)

    /**
     * Tells the system of the abort where it knows the transaction, and ends the process.
     */
    private fun abort() {
        val current = json
        val identifier = current?.optString("identifier")
        if (!identifier.isNullOrEmpty() && current.optString("status") == TransactionStatus.PENDING.name) {
            try {
                finish(system.act(identifier, "abort"))
            } catch (e: MposRuntimeException) {
                fail(e.error)
            }
        } else {
            finish((current ?: JSONObject()).put("status", TransactionStatus.ABORTED.name)
                .put("statusDetails", jsonOf("code" to TransactionStatusDetailsCodes.ABORTED_MERCHANT_ABORTED)))
        }
    }

    /**
     * Throws [Aborted] if an abort was asked for since the last step.
     */
    fun checkAbort() {
        if (answers.remove(Answer.Abort)) throw Aborted()
    }

    /**
     * Waits for the answer of the given kind; answers to other questions are dropped.
     */
    inline fun <reified T : Answer> await(): T {
        while (true) {
            when (val answer = takeAnswer()) {
                Answer.Abort -> throw Aborted()
                is T -> return answer
            }
        }
    }

    fun takeAnswer(): Any = answers.take()

    /**
     * Asks the listener, if it is one that answers questions.
     */
    fun ask(question: TransactionProcessListener.(Transaction?) -> Unit) {
        (listener as? TransactionProcessListener)?.question(transaction)
    }

    private fun statusText(): String? {
        val json = json ?: return null
        val code = json.optJSONObject("statusDetails")?.enumValue<TransactionStatusDetailsCodes>("code")
        return provider.localization.getInformation(code, json.enumValue<TransactionType>("type"),
            json.enumValue<TransactionWorkflowType>("workflow"), transaction?.verificationResults)
    }

    private fun finalInformation(state: State): String? = if (state.isFinal) statusText() else null

    override fun getTransaction(): Transaction? =
        json?.let { transactionOf(it, transactionState, canBeAborted(), details.error, tippingParameters) }

    override fun getAccessory(): Accessory? = accessory

    override fun getDetails(): TransactionProcessDetails = details

    override fun canBeAborted(): Boolean = abortable && !details.state.isFinal

    override fun requestAbort(): Boolean {
        if (!canBeAborted()) return false
        answers.offer(Answer.Abort)
        return true
    }

    override fun removeTransactionProcessListener() {
        listener = null
    }

    override fun setTransactionProcessListener(listener: TransactionProcessListener?) {
        this.listener = listener
    }

    override fun continueWithCustomerSignatureSkipped() {
        answers.offer(Answer.Signature(null, false))
    }

    override fun continueWithCustomerSignatureOnReceipt() {
        answers.offer(Answer.Signature(null, true))
    }

    override fun continueWithCustomerSignature(signature: ByteArray?, canSkip: Boolean) {
        answers.offer(Answer.Signature(signature, false))
    }

    override fun continueWithCustomerIdentityVerified(verificationSuccessful: Boolean) {
        answers.offer(Answer.IdentityVerified(verificationSuccessful))
    }

    override fun continueWithSelectedApplication(applicationInformation: ApplicationInformation) {
        answers.offer(Answer.Application(applicationInformation))
    }

    override fun continueCreditDebitSelectionWithCredit() {
        answers.offer(Answer.CreditDebit(true))
    }

    override fun continueCreditDebitSelectionWithDebit() {
        answers.offer(Answer.CreditDebit(false))
    }

    override fun continueDccSelectionWithOriginalAmount() {
        answers.offer(Answer.Dcc(false))
    }

    override fun continueDccSelectionWithConvertedAmount() {
        answers.offer(Answer.Dcc(true))
    }

    override fun continueCheckingSavingsSelectionWithChecking() {
        answers.offer(Answer.CheckingSavings(true))
    }

    override fun continueCheckingSavingsSelectionWithSavings() {
        answers.offer(Answer.CheckingSavings(false))
    }

    override fun continueLanguageSelectionWith(locale: Locale) {
        answers.offer(Answer.Language(locale))
    }
}
