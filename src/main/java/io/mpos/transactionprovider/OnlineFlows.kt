package io.mpos.transactionprovider

import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.transactionprovider.TransactionProcessDetailsState as State
import io.mpos.transactionprovider.TransactionProcessDetailsStateDetails as StateDetails
import io.mpos.transactions.TransactionState
import io.mpos.transactions.account.AccountParameters
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.utils.jsonOf
import org.json.JSONObject

/*
 * The flows of the processes that need no accessory: paying from an account and amending a
 * transaction.
 */

/**
 * Registers the transaction of [parameters] with the process's system, or, without parameters,
 * finds the one registered before under [identifier].
 */
internal fun DefaultTransactionProcess.registerOrQuery(parameters: TransactionParameters?, identifier: String?): JSONObject {
    step(State.INITIALIZING_TRANSACTION,
        if (parameters != null) StateDetails.INITIALIZING_TRANSACTION_REGISTERING else StateDetails.INITIALIZING_TRANSACTION_QUERYING)
    val json = if (parameters != null) system.register(parameters) else system.lookup(identifier.orEmpty())
    registered(json)
    checkAbort()
    return json
}

/**
 * Pays the transaction from a registered account (a token, or an alternative payment method).
 */
internal fun DefaultTransactionProcess.payFromAccount(parameters: TransactionParameters?, identifier: String?, account: AccountParameters) {
    val json = registerOrQuery(parameters, identifier)
    abortable = false
    step(State.PROCESSING, StateDetails.PROCESSING_WAITING_FOR_PROCESSOR_APPROVAL, TransactionState.AWAITING_COMPLETION)
    val accountIdentifier = account.shopperAccountIdentifier.orEmpty()
    finish(system.act(json.getString("identifier"), "authorize", jsonOf(
        "paymentDetails" to jsonOf("scheme" to account.scheme, "source" to account.source,
            "maskedAccountNumber" to "*".repeat((accountIdentifier.length - 4).coerceAtLeast(0)) + accountIdentifier.takeLast(4)),
        "account" to jsonOf("shopperAccountIdentifier" to accountIdentifier),
    )))
}

/**
 * Refunds, captures, adjusts the tip of, or raises the authorization of the transaction that the
 * parameters refer to; the mPOS system answers with that transaction as it is now.
 */
internal fun DefaultTransactionProcess.amend(parameters: TransactionParameters) {
    val operation = when (parameters.parametersType) {
        TransactionParameters.Type.REFUND -> "refund"
        TransactionParameters.Type.CAPTURE -> "capture"
        TransactionParameters.Type.TIP_ADJUST -> "tipAdjust"
        TransactionParameters.Type.INCREMENTAL_AUTHORIZATION -> "incrementalAuthorization"
        else -> null
    }
    val reference = parameters.referencedTransactionIdentifier
    if (operation == null || reference == null) {
        throw MposRuntimeException(InvalidParameterError("Only a refund, capture, tip adjustment or incremental authorization of a transaction can amend it"))
    }
    abortable = false
    step(State.PROCESSING, StateDetails.PROCESSING_WAITING_FOR_PROCESSOR_APPROVAL, TransactionState.AWAITING_COMPLETION)
    finish(system.act(reference, operation, jsonOf(
        "amount" to parameters.amount, "currency" to parameters.currency,
        "subject" to parameters.subject, "customIdentifier" to parameters.customIdentifier,
    )))
}
