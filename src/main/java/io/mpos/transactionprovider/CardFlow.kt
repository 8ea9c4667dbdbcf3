/*
 * Runs a card payment on the simulated accessory through a DefaultTransactionProcess. It connects,
 * optionally adds a tip, registers or queries the transaction, reads a card (keyed in for MOTO),
 * asks what the card needs, authorizes, and ends. The steps share the process's state through
 * step, checkAbort, ask/await, json, abortable and whenEnded. Each ask is followed by an await for
 * the matching Answer type. The data sent to the mPOS system grows in one payment JSON object that
 * keyIn and interact fill before the authorize call.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.DefaultAccessory
import io.mpos.accessories.MockCard
import io.mpos.accessories.MockCard.Interaction
import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.accessories.events.AccessoryCardEvent
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.paymentdetails.DefaultDccInformation
import io.mpos.paymentdetails.PaymentDetailsScheme
import io.mpos.paymentdetails.PaymentDetailsSource
import io.mpos.shared.transactions.transactionAmount
import io.mpos.transactionprovider.DefaultTransactionProcess.Answer
import io.mpos.transactionprovider.TransactionProcessDetailsState as State
import io.mpos.transactionprovider.TransactionProcessDetailsStateDetails as StateDetails
import io.mpos.transactionprovider.processparameters.TransactionProcessParameters
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingProcessStepParameters
import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionState
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.TransactionWorkflowType
import io.mpos.transactions.parameters.DefaultTransactionParameters
import io.mpos.transactions.parameters.EbtWorkflowConfiguration
import io.mpos.transactions.parameters.MotoWorkflowConfiguration
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.utils.decimal
import io.mpos.utils.enumValue
import io.mpos.utils.jsonOf
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Base64

/*
 * The flow of a card transaction on the simulated accessory: connect, ask for the tip, register
 * the transaction (or find it), read the card and ask what it needs, authorize, and end.
 */

internal fun TransactionProcessParameters?.tippingStep(): TippingProcessStepParameters? =
    this?.steps?.filterIsInstance<TippingProcessStepParameters>()?.firstOrNull()

/**
 * Checks the family, connects, and sets the cleanup before the first abort check. The last abort
 * check comes before authorization.
 */
internal fun DefaultTransactionProcess.payByCard(
    provider: DefaultTransactionProvider,
    parameters: TransactionParameters?,
    identifier: String?,
    accessoryParameters: AccessoryParameters,
    processParameters: TransactionProcessParameters?,
) {
    // Rejected before any connection is made, so nothing needs releasing.
    if (!accessoryParameters.accessoryFamily.supportsTransactions()) {
        throw MposRuntimeException(InvalidParameterError("Accessories of family ${accessoryParameters.accessoryFamily} take no transactions"))
    }
    step(State.CONNECTING_TO_ACCESSORY, StateDetails.CONNECTING_TO_ACCESSORY)
    val accessory = provider.accessories.connectForProcess(accessoryParameters)
    useAccessory(accessory)
    provider.accessibility.transactionStarted(this)
    // Set right after the accessory is taken, so the end of the process ends accessibility
    // tracking and releases the accessory.
    whenEnded = {
        provider.accessibility.transactionEnded(this)
        provider.accessories.release(accessory)
    }
    checkAbort()

    val tipping = processParameters.tippingStep()
    // A tip is asked for only when there is a tipping step and new parameters. A lookup by
    // identifier alone gets none. With an amount of 10.00 and a tip of 1.50, the amount registered
    // is 11.50, and 1.50 is added to any included tip amount.
    val registration = if (tipping != null && parameters != null) {
        step(State.PREPARING, StateDetails.PREPARING_TRANSACTION_ASKING_FOR_TIP)
        // Used only as a check, since the tip itself comes from pickTip.
        accessory.getAccessoryComponent(AccessoryComponentType.TIPPING)
            ?: throw MposRuntimeException(DefaultMposError(ErrorType.ACCESSORY_COMPONENT_NOT_FOUND, "The accessory has no tipping screen"))
        val tip = accessory.pickTip(tipping.parameters, parameters.transactionAmount)
        DefaultTransactionParameters(parameters).apply {
            amount = amount.add(tip)
            includedTipAmount = (includedTipAmount ?: BigDecimal.ZERO).add(tip)
        }
    } else {
        parameters
    }
    // From here on, identifier is the one the mPOS system returned, which shadows the parameter.
    val registered = registerOrQuery(registration, identifier)
    val identifier = registered.getString("identifier")
    val workflow = registered.enumValue<TransactionWorkflowType>("workflow")
    val payment = jsonOf("accessory" to accessory.detailsJson())

    val card = if (workflow == TransactionWorkflowType.MOTO) {
        keyIn(accessory, parameters?.workflowConfiguration as? MotoWorkflowConfiguration ?: MotoWorkflowConfiguration.Builder().build(), payment)
    } else {
        step(State.WAITING_FOR_CARD_PRESENTATION, StateDetails.PROCESSING_WAITING_FOR_CARD_PRESENTATION, TransactionState.AWAITING_CARD)
        checkAbort()
        // Uses the registered amount, tip included, so a tip can change the cents that choose the
        // interaction. For example, 12.00 plus a 0.10 tip gives 12.10, and the card asks for a
        // signature.
        accessory.presentCard(registered.decimal("amount"), registered.enumValue<Currency>("currency"),
            giftCard = workflow == TransactionWorkflowType.GIFT_CARD, ebt = workflow == TransactionWorkflowType.EBT)
    }
    // Only gift card and EBT payments carry the full card number. Other cards send only
    // card.json() and the masked number.
    if (workflow == TransactionWorkflowType.GIFT_CARD || workflow == TransactionWorkflowType.EBT) payment.put("cardNumber", card.cardNumber)
    (parameters?.workflowConfiguration as? EbtWorkflowConfiguration)?.takeIf { it.isVoucher }?.let {
        // The voucher number is "V" plus the last six digits, so card number 5077081000000001
        // gives V000001.
        payment.put("voucherNumber", "V" + card.cardNumber.takeLast(6))
    }
    // The scheme may differ from the card's own, after an application or credit/debit choice.
    val scheme = interact(identifier, accessory, card, payment)

    checkAbort()
    // After this line the process can no longer be aborted, so authorization and any signature run
    // to the end.
    abortable = false
    step(State.PROCESSING, StateDetails.PROCESSING_WAITING_FOR_PROCESSOR_APPROVAL, TransactionState.AWAITING_COMPLETION)
    payment.put("card", card.json())
        .put("paymentDetails", jsonOf("scheme" to scheme, "source" to card.source,
            "customerVerification" to card.customerVerification, "maskedAccountNumber" to card.maskedCardNumber))
    var result = system.act(identifier, "authorize", payment)

    // A signature is asked for only when the card wants one and the authorization came back
    // approved or accepted. json is set first, so the step and the listener see the authorized
    // transaction.
    if (card.interaction == Interaction.SIGNATURE && result.optString("status") in setOf(TransactionStatus.APPROVED.name, TransactionStatus.ACCEPTED.name)) {
        json = result
        step(State.PROCESSING, StateDetails.PROCESSING_ACTION_REQUIRED, TransactionState.AWAITING_SIGNATURE)
        ask { onCustomerSignatureRequired(this@payByCard, it) }
        val signature = await<Answer.Signature>()
        // A null signature is sent as a null value.
        result = system.act(identifier, "signature", jsonOf("signature" to signature.signature?.let(Base64.getEncoder()::encodeToString),
            "onReceipt" to signature.onReceipt))
    }
    // Only an inserted chip card is taken out. Contactless, swiped and keyed cards skip this step.
    if (card.source == PaymentDetailsSource.ICC) {
        json = result
        step(State.WAITING_FOR_CARD_REMOVAL, StateDetails.PROCESSING_WAITING_FOR_CARD_REMOVAL, TransactionState.AWAITING_CARD_REMOVAL)
        accessory.lastCardEvent = AccessoryCardEvent.REMOVED
    }
    // The last reply, from signature or authorize, ends the process.
    finish(result)
}

/**
 * The simulated merchant keys in the card data, and the address, card security code and review
 * that the MOTO configuration asks for.
 */
private fun DefaultTransactionProcess.keyIn(accessory: DefaultAccessory, configuration: MotoWorkflowConfiguration, payment: JSONObject): MockCard {
    // All keyed values are ready up front. The configuration decides which of them go into the
    // payment.
    val keyed = accessory.keyInVerificationData()
    step(State.WAITING_FOR_CARD_DATA_INPUT, StateDetails.PROCESSING_WAITING_FOR_CARD_DATA_INPUT, TransactionState.AWAITING_CARD_DATA_INPUT)
    checkAbort()
    // The card security code gets no step of its own, unlike the address and the review.
    if (configuration.isCvvRequired) payment.put("cvv", keyed.getString("cvv"))
    if (configuration.isAddressRequired) {
        step(State.WAITING_FOR_ADDRESS_INPUT, StateDetails.PROCESSING_WAITING_FOR_ADDRESS_INPUT, TransactionState.AWAITING_ADDRESS_INPUT)
        checkAbort()
        payment.put("avsStreet", keyed.getString("avsStreet")).put("avsZip", keyed.getString("avsZip"))
    }
    if (configuration.isReviewRequired) {
        step(State.WAITING_FOR_VERIFICATION_DATA_CONFIRMATION, StateDetails.PROCESSING_WAITING_FOR_VERIFICATION_RESULTS_CONFIRMATION,
            TransactionState.AWAITING_VERIFICATION_RESULTS_CONFIRMATION)
        checkAbort()
    }
    // The keyed card has no interaction, so interact asks nothing and keeps its VISA scheme.
    return accessory.keyInCard()
}

/**
 * Asks the merchant or customer what the card needs, adds the answers to the payment data, and
 * gives the scheme the payment goes with.
 */
private fun DefaultTransactionProcess.interact(
    identifier: String, accessory: DefaultAccessory, card: MockCard, payment: JSONObject,
): PaymentDetailsScheme {
    // Every interaction except PIN goes through this step before its question.
    val actionRequired = { transactionState: TransactionState -> step(State.PROCESSING, StateDetails.PROCESSING_ACTION_REQUIRED, transactionState) }
    when (card.interaction) {
        // PIN entry only reports a step. No listener method is called and no answer is awaited.
        Interaction.PIN -> step(State.PROCESSING, StateDetails.PROCESSING_WAITING_FOR_PIN, TransactionState.AWAITING_PIN)
        Interaction.APPLICATION_SELECTION -> {
            actionRequired(TransactionState.AWAITING_APPLICATION_SELECTION)
            ask { onApplicationSelectionRequired(this@interact, it, card.applications) }
            val selected = await<Answer.Application>().application
            // An application the card does not have falls back to its first one.
            val application = card.applications.firstOrNull { it.applicationIdentifier == selected.applicationIdentifier } ?: card.applications.first()
            payment.put("applicationId", application.applicationIdentifier).put("applicationLabel", application.applicationName)
            // An application without a scheme keeps the card's own scheme. VISA DEBIT turns the
            // payment into VISA_COMMON_DEBIT.
            return application.applicationScheme ?: card.scheme
        }
        Interaction.DCC -> {
            // The merchant is asked only when the system replies OFFERED. Otherwise no dccApplied
            // is sent.
            val offer = system.act(identifier, "dcc", jsonOf("cardCurrency" to card.issuerCurrency))
            if (offer.optString("status") == "OFFERED") {
                actionRequired(TransactionState.AWAITING_DCC_SELECTION)
                ask { onDccSelectionRequired(this@interact, it, DefaultDccInformation(offer)) }
                payment.put("dccApplied", await<Answer.Dcc>().converted)
            }
        }
        Interaction.CHECKING_SAVINGS -> {
            actionRequired(TransactionState.AWAITING_CHECKING_SAVINGS_SELECTION)
            ask { onCheckingSavingsSelectionRequired(this@interact, it) }
            payment.put("accountType", if (await<Answer.CheckingSavings>().checking) "CHECKING" else "SAVINGS")
        }
        Interaction.LANGUAGE_SELECTION -> {
            actionRequired(TransactionState.AWAITING_LANGUAGE_SELECTION)
            ask { onLanguageSelectionRequired(this@interact, it, card.languages) }
            // The answer changes the accessory's locale, not the payment data.
            accessory.locale = await<Answer.Language>().locale
        }
        Interaction.IDENTITY_VERIFICATION -> {
            actionRequired(TransactionState.AWAITING_IDENTIFICATION)
            ask { onCustomerVerificationRequired(this@interact, it) }
            payment.put("identityVerified", await<Answer.IdentityVerified>().verified)
        }
        Interaction.CREDIT_DEBIT -> {
            actionRequired(TransactionState.AWAITING_CREDIT_DEBIT_SELECTION)
            // Waits for the answer without calling any listener method first. Debit always uses
            // VISA_COMMON_DEBIT, whatever the card's scheme.
            val credit = await<Answer.CreditDebit>().credit
            payment.put("accountType", if (credit) "CREDIT" else "DEBIT")
            return if (credit) card.scheme else PaymentDetailsScheme.VISA_COMMON_DEBIT
        }
        Interaction.SIGNATURE, Interaction.NONE -> Unit
    }
    return card.scheme
}
