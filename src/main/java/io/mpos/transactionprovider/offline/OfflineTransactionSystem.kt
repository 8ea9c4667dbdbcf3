/*
 * Emulates the transaction system without a server. register builds a PENDING transaction that
 * lives only in the pending map, and act applies one step to a pending or stored transaction.
 * authorize removes the entry from the map, so later lookups read the store. act saves its result
 * to the store, except for dcc, abort and a failed verification, which return without saving.
 * Refusals are thrown as MposRuntimeException carrying the matching ErrorType.
 */
package io.mpos.transactionprovider.offline

import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.MposRuntimeException
import io.mpos.transactionprovider.TransactionSystem
import io.mpos.transactions.TipAdjustStatus
import io.mpos.transactions.TransactionMode
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.transactions.toJson
import io.mpos.utils.decimal
import io.mpos.utils.jsonOf
import org.json.JSONObject
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Records transactions in the SDK's store while the mPOS system is not used: a transaction that
 * the card accepts is stored as ACCEPTED, waiting for submission, and amendments change the stored
 * one.
 */
internal class OfflineTransactionSystem(private val store: LocalStore, private val configuration: JSONObject) : TransactionSystem {

    /**
     * Registered but not yet authorized transactions, by identifier; they are kept only in memory.
     */
    private val pending = mutableMapOf<String, JSONObject>()

    override fun register(parameters: TransactionParameters): JSONObject {
        val registration = parameters.toJson()
        // A missing currency falls back to the configuration's currency. updateAndGet yields the
        // current time, or one more than the last value if the clock has not moved: two
        // registrations at 1000 get 1000 and 1001.
        val json = jsonOf(
            "identifier" to UUID.randomUUID().toString(),
            "type" to registration.opt("type"), "amount" to registration.opt("amount"),
            "currency" to (registration.opt("currency") ?: configuration.opt("currency")),
            "subject" to registration.opt("subject"), "customIdentifier" to registration.opt("customIdentifier"),
            "workflow" to registration.opt("workflow"), "mode" to TransactionMode.OFFLINE,
            "createdTimestamp" to lastCreated.updateAndGet { maxOf(it + 1, System.currentTimeMillis()) }, "captured" to false,
            "details" to jsonOf(
                "includedTipAmount" to registration.opt("includedTipAmount"), "cashbackAmount" to registration.opt("cashbackAmount"),
                "metadata" to registration.opt("metadata"),
                "tipAdjustStatus" to if (parameters.isTipAdjustable) TipAdjustStatus.ADJUSTABLE else TipAdjustStatus.NOT_ADJUSTABLE,
            ),
        ).withStatus(TransactionStatus.PENDING, TransactionStatusDetailsCodes.INITIALIZED_LOCALLY)
        // put returns the same object, so the map and the caller share one JSON, and it keeps
        // autoCapture until authorize removes it.
        pending[json.getString("identifier")] = json.put("autoCapture", parameters.isAutoCapture)
        return json
    }

    /**
     * A pending entry is found before a stored one, and an unknown identifier throws
     * TRANSACTION_REFERENCE_NOT_FOUND instead of returning null.
     */
    override fun lookup(identifier: String): JSONObject = pending[identifier] ?: store.transaction(identifier)
        ?: throw MposRuntimeException(DefaultMposError(ErrorType.TRANSACTION_REFERENCE_NOT_FOUND, "No stored transaction $identifier"))

    override fun act(identifier: String, action: String, body: JSONObject): JSONObject {
        val json = lookup(identifier)
        when (action) {
            "dcc" -> return jsonOf("status" to "NOT_AVAILABLE")
            "abort" -> return json.withStatus(TransactionStatus.ABORTED, TransactionStatusDetailsCodes.ABORTED_MERCHANT_ABORTED)
            "authorize" -> {
                // The entry is removed before the verification check, so a declined transaction
                // also leaves the map, and it is returned without being saved.
                pending.remove(identifier)
                // An absent identityVerified counts as true, so only an explicit false declines.
                if (body.optBoolean("identityVerified", true).not()) {
                    return json.withStatus(TransactionStatus.DECLINED, TransactionStatusDetailsCodes.DECLINED_VERIFICATION_FAILED)
                }
                // Only keys that the body holds as JSON objects are copied, and the others keep
                // their earlier value.
                listOf("paymentDetails", "card", "accessory").forEach { key -> body.optJSONObject(key)?.let { json.put(key, it) } }
                // remove returns the stored Boolean, so captured is true only when autoCapture was
                // true, and the flag is stripped before saving.
                json.put("captured", json.remove("autoCapture") == true)
                    .withStatus(TransactionStatus.ACCEPTED, TransactionStatusDetailsCodes.ACCEPTED_WAITING_FOR_SUBMISSION)
            }
            "signature" -> json.getJSONObject("paymentDetails").put("customerVerification", "SIGNATURE")
            "capture" -> capture(json, body.decimal("amount"))
            "tipAdjust" -> adjustTip(json, body.decimal("amount") ?: BigDecimal.ZERO)
            else -> throw refused(ErrorType.TRANSACTION_ACTION_ERROR, "A stored transaction cannot be amended by $action")
        }
        // Reached only by authorize, signature, capture and tipAdjust.
        store.save(json)
        return json
    }

    /**
     * A null amount captures the full authorized amount, and a smaller one lowers it: 10.00
     * authorized and 7.50 captured stores 7.50. A second capture is refused because captured is
     * already true.
     */
    private fun capture(json: JSONObject, amount: BigDecimal?) {
        if (json.optBoolean("captured")) throw refused(ErrorType.TRANSACTION_ERROR_ALREADY_CAPTURED, "The transaction is captured already")
        if (amount != null && amount > json.decimal("amount")) {
            throw refused(ErrorType.TRANSACTION_DECLINED_CAPTURE_EXCEEDS_AUTHORIZED, "The capture exceeds the authorized amount")
        }
        json.put("captured", true).put("amount", (amount ?: json.decimal("amount"))!!.toPlainString())
    }

    /**
     * Only ADJUSTABLE passes. The tip is added to the amount (20.00 with a tip of 3.00 becomes
     * 23.00) and the status becomes ADJUSTED, so a second adjustment is refused.
     */
    private fun adjustTip(json: JSONObject, tip: BigDecimal) {
        val details = json.getJSONObject("details")
        when (details.optString("tipAdjustStatus")) {
            TipAdjustStatus.ADJUSTED.name -> throw refused(ErrorType.TRANSACTION_ERROR_TIP_ALREADY_ADJUSTED, "The tip was adjusted already")
            TipAdjustStatus.ADJUSTABLE.name -> Unit
            else -> throw refused(ErrorType.TRANSACTION_ERROR_TIP_CANNOT_BE_ADJUSTED, "The tip of the transaction cannot be adjusted")
        }
        details.put("includedTipAmount", tip.toPlainString()).put("tipAdjustStatus", TipAdjustStatus.ADJUSTED.name)
        json.put("amount", json.decimal("amount")!!.add(tip).toPlainString())
    }

    /**
     * It lives in the companion, so every instance in the process draws from the same counter.
     */
    private companion object {
        /** Creation times stay apart, so that stored transactions keep their order. */
        val lastCreated = AtomicLong()
    }

    private fun refused(type: ErrorType, info: String) = MposRuntimeException(DefaultMposError(type, info))

    /**
     * statusDetails is replaced by an object holding only the new code.
     */
    private fun JSONObject.withStatus(status: TransactionStatus, code: TransactionStatusDetailsCodes) =
        put("status", status.name).put("statusDetails", jsonOf("code" to code))
}
