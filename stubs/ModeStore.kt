/*
 * The state of one mode of the mPOS system stand-in (transactions, gift card and EBT balances,
 * mails) and the operations on it. Callers hold the store's lock.
 */
package io.mpos.standin

import org.json.JSONObject
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import java.math.RoundingMode
import java.util.Currency
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom

private val TYPES = setOf("CHARGE", "REFUND", "VERIFICATION", "ACTIVATION", "BALANCE_INQUIRY", "CASHOUT")
private val FINAL = setOf("APPROVED", "ACCEPTED", "DECLINED", "ERROR", "ABORTED", "INCONCLUSIVE")
private val RATES_TO_EUR = mapOf("EUR" to "1", "USD" to "1.08", "GBP" to "0.85", "CHF" to "0.95",
    "JPY" to "160", "SEK" to "11.2", "CAD" to "1.47", "AUD" to "1.62").mapValues { it.value.toBigDecimal() }
private val DCC_FACTOR = "1.03".toBigDecimal()
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val CVV = Regex("\\d{3,4}")
private val CARD_OBJECTS = listOf("paymentDetails", "card", "accessory")

fun JSONObject.str(key: String): String? = optString(key, null)

fun JSONObject.amount(key: String): BigDecimal? =
    str(key)?.let { it.toBigDecimalOrNull() ?: invalid("$key is not an amount: $it") }

fun fractionDigits(currency: String) =
    runCatching { Currency.getInstance(currency).defaultFractionDigits }.getOrNull()?.takeIf { it >= 0 } ?: 2

fun format(amount: BigDecimal, currency: String): String =
    amount.setScale(fractionDigits(currency), RoundingMode.HALF_UP).toPlainString()

private fun isKnownCurrency(code: String) = runCatching { Currency.getInstance(code) }.isSuccess

private fun knownCurrency(code: String) = code.takeIf(::isKnownCurrency)
    ?: throw ApiError(400, "TRANSACTION_ERROR_UNSUPPORTED_CURRENCY", "Unsupported currency $code")

/** True for amounts whose cents are 90..99, which the processor declines. */
private fun declinedByProcessor(amount: BigDecimal?) =
    amount != null && amount.movePointRight(2).toBigInteger().mod(100.toBigInteger()).toInt() in 90..99

/** A transaction as the stand-in keeps it; [transactionJson] renders it. */
class Tx(val identifier: String, val merchant: Merchant, val sequence: Long, val createdTimestamp: Long,
         val type: String, val currency: String) {
    var clientIdentifier: String? = null
    var referencedIdentifier: String? = null
    var customIdentifier: String? = null
    var subject: String? = null
    var amount: BigDecimal? = null
    var mode = "ONLINE"
    var workflow = "UNKNOWN"
    var captured = false
    var status = "PENDING"
    var statusCode = "INITIALIZED_AT_SERVER"
    var autoCapture = true
    var tipAdjustable = false
    var tipAdjusted = false
    var tip: BigDecimal? = null
    var cashback: BigDecimal? = null
    var metadata = JSONObject()
    var ebt: JSONObject? = null
    var authorizationCode: String? = null
    var applicationId: String? = null
    var applicationLabel: String? = null
    var dccOffer: JSONObject? = null
    var signatureOnReceipt = false
    /** The objects the transaction JSON carries as they are: paymentDetails, card, accessory, dccDetails, ... */
    val objects = JSONObject()
    /** Each refund transaction with its type details code. */
    val refunds = mutableListOf<Pair<Tx, String>>()
    val incrementalAuthorizations = mutableListOf<JSONObject>()

    val paymentDetails: JSONObject? get() = objects.optJSONObject("paymentDetails")
    val terminalSerialNumber get() = objects.optJSONObject("accessory")?.str("serialNumber")
    val isFinal get() = status in FINAL
    val isApprovedCharge get() = status == "APPROVED" && type == "CHARGE"
    val leftToRefund: BigDecimal get() = (amount ?: ZERO) - refunds.sumOf { it.first.amount ?: ZERO }
}

class ModeStore {
    val mails = mutableListOf<Mail>()
    private val transactions = LinkedHashMap<String, Tx>()
    private val giftCardBalances = HashMap<String, BigDecimal>()
    private val ebtBalances = HashMap<String, BigDecimal>()
    private var sequence = 0L

    private fun newTx(merchant: Merchant, type: String, currency: String, created: Long = System.currentTimeMillis()) =
        Tx(UUID.randomUUID().toString(), merchant, sequence++, created, type, currency)

    private fun keep(tx: Tx) = tx.also { transactions[it.identifier] = it }

    private fun settle(tx: Tx, status: String, code: String): JSONObject {
        tx.status = status
        tx.statusCode = code
        return transactionJson(tx)
    }

    private fun approve(tx: Tx) {
        settle(tx, "APPROVED", "APPROVED")
        tx.authorizationCode = "%06d".format(ThreadLocalRandom.current().nextInt(1_000_000))
    }

    private fun requirePending(tx: Tx) {
        if (tx.status != "PENDING") conflict("TRANSACTION_INVALID", "Transaction is ${tx.status}, not PENDING")
    }

    private fun requireApprovedCharge(tx: Tx, type: String) {
        if (!tx.isApprovedCharge) conflict(type, "Transaction is not an approved charge")
    }

    fun find(merchant: Merchant, identifier: String): Tx =
        transactions[identifier]?.takeIf { it.merchant.identifier == merchant.identifier }
            ?: throw ApiError(404, "TRANSACTION_REFERENCE_NOT_FOUND", "No transaction $identifier")

    fun register(merchant: Merchant, body: JSONObject): JSONObject {
        val type = body.str("type")?.takeIf { it in TYPES } ?: invalid("type must be one of $TYPES")
        val tx = newTx(merchant, type, knownCurrency(body.str("currency") ?: merchant.currency))
        tx.amount = body.amount("amount")
        if (tx.amount == null && type in setOf("CHARGE", "REFUND", "ACTIVATION")) invalid("amount missing")
        tx.subject = body.str("subject")
        tx.customIdentifier = body.str("customIdentifier")
        tx.autoCapture = body.optBoolean("autoCapture", true)
        tx.tipAdjustable = body.optBoolean("tipAdjustable", false)
        tx.tip = body.amount("includedTipAmount")
        tx.cashback = body.amount("cashbackAmount")
        tx.metadata = body.optJSONObject("metadata") ?: JSONObject()
        tx.workflow = body.str("workflow") ?: "UNKNOWN"
        tx.ebt = body.optJSONObject("ebt")
        return transactionJson(keep(tx))
    }

    fun dcc(tx: Tx, body: JSONObject): JSONObject {
        requirePending(tx)
        val cardCurrency = knownCurrency(body.str("cardCurrency") ?: invalid("cardCurrency missing"))
        val from = RATES_TO_EUR[tx.currency]
        val to = RATES_TO_EUR[cardCurrency]
        val amount = tx.amount
        val offer = when {
            cardCurrency == tx.currency -> JSONObject().put("status", "NOT_APPLIED_SAME_CURRENCY")
            from == null || to == null || amount == null -> JSONObject().put("status", "NOT_AVAILABLE")
            else -> {
                val rate = to.divide(from, 6, RoundingMode.HALF_UP)
                JSONObject().put("status", "OFFERED")
                    .put("originalAmount", format(amount, tx.currency)).put("originalCurrency", tx.currency)
                    .put("convertedAmount", format(amount * rate * DCC_FACTOR, cardCurrency))
                    .put("convertedCurrency", cardCurrency).put("exchangeRate", rate.toPlainString())
                    .put("margin", "3.00").put("conversionHint", "Your card is issued in $cardCurrency")
            }
        }
        tx.dccOffer = offer
        return offer
    }

    fun authorize(tx: Tx, body: JSONObject): JSONObject {
        requirePending(tx)
        CARD_OBJECTS.forEach { tx.objects.put(it, body.optJSONObject(it)) }
        tx.applicationId = body.str("applicationId")
        tx.applicationLabel = body.str("applicationLabel")
        if (listOf("avsZip", "avsStreet", "cvv").any(body::has)) {
            fun given(key: String) = if (body.str(key).isNullOrBlank()) "NOT_CHECKED" else "PASSED"
            val cvv = body.str("cvv")
            tx.objects.put("verificationResults", JSONObject().put("avsZipCodeResult", given("avsZip"))
                .put("avsStreetResult", given("avsStreet"))
                .put("cvvResult", if (cvv == null) "NOT_CHECKED" else if (cvv.matches(CVV)) "PASSED" else "NOT_PASSED"))
        }
        val outcome = when {
            !body.optBoolean("identityVerified", true) -> "DECLINED_VERIFICATION_FAILED"
            declinedByProcessor(tx.amount) -> "DECLINED_PROCESSOR"
            tx.workflow == "GIFT_CARD" -> giftCard(tx, body)
            tx.workflow == "EBT" -> ebt(tx, body)
            else -> "APPROVED"
        }
        if (outcome != "APPROVED") return settle(tx, "DECLINED", outcome)
        approve(tx)
        tx.captured = when (tx.type) {
            "CHARGE" -> tx.autoCapture
            "VERIFICATION" -> false
            else -> true
        }
        val offer = tx.dccOffer
        fun dccDetails(status: String, details: String) =
            JSONObject().put("status", status).put("statusDetails", details)
        tx.objects.put("dccDetails", when (offer?.str("status")) {
            "OFFERED" -> if (body.optBoolean("dccApplied")) {
                dccDetails("APPLIED", "APPLIED")
                    .put("convertedAmount", offer.str("convertedAmount"))
                    .put("convertedCurrency", offer.str("convertedCurrency"))
                    .put("rate", offer.str("exchangeRate")).put("markup", offer.str("margin"))
                    .put("conversionHint", offer.str("conversionHint"))
            } else dccDetails("NOT_APPLIED", "NOT_APPLIED_BY_SHOPPER")
            "NOT_APPLIED_SAME_CURRENCY" -> dccDetails("NOT_APPLIED", "NOT_APPLIED_SAME_CURRENCY")
            else -> null
        })
        return transactionJson(tx)
    }

    /** Moves the gift card balance; answers the status details code. */
    private fun giftCard(tx: Tx, body: JSONObject): String {
        val cardNumber = body.str("cardNumber") ?: invalid("cardNumber missing")
        val previous = giftCardBalances[cardNumber] ?: ZERO
        val amount = tx.amount ?: ZERO
        val current = when (tx.type) {
            "ACTIVATION", "REFUND" -> previous + amount
            "CASHOUT" -> ZERO.also { tx.amount = previous }
            "CHARGE" -> if (previous < amount) null else previous - amount
            else -> previous
        }
        tx.objects.put("giftCardDetails", JSONObject().put("previousBalance", format(previous, tx.currency))
            .put("currentBalance", format(current ?: previous, tx.currency)).put("currency", tx.currency))
        current ?: return "DECLINED_INSUFFICIENT_FUNDS"
        giftCardBalances[cardNumber] = current
        return "APPROVED"
    }

    /** Moves the EBT balance of the card and category; answers the status details code. */
    private fun ebt(tx: Tx, body: JSONObject): String {
        val ebt = tx.ebt ?: JSONObject()
        val category = ebt.str("category") ?: "FOOD"
        val key = (body.str("cardNumber") ?: invalid("cardNumber missing")) + "/" + category
        val balance = ebtBalances[key] ?: ZERO
        val amount = tx.amount ?: ZERO
        val current = when {
            ebt.optBoolean("balanceInquiry") || tx.type == "BALANCE_INQUIRY" -> balance
            tx.type == "CHARGE" -> (amount + (tx.cashback ?: ZERO)).let { if (balance < it) null else balance - it }
            tx.type == "REFUND" -> balance + amount
            else -> balance
        }
        tx.objects.put("ebtDetails", JSONObject().put("category", category)
            .put("voucherNumber", body.str("voucherNumber"))
            .put("currentBalance", format(current ?: balance, tx.currency)).put("currency", tx.currency))
        current ?: return "DECLINED_INSUFFICIENT_FUNDS"
        ebtBalances[key] = current
        return "APPROVED"
    }

    fun signature(tx: Tx, body: JSONObject): JSONObject {
        if (tx.status != "APPROVED") conflict("TRANSACTION_INVALID", "Transaction is ${tx.status}, not APPROVED")
        val onReceipt = body.optBoolean("onReceipt")
        if (onReceipt || body.str("signature") != null) {
            val paymentDetails = tx.paymentDetails ?: JSONObject()
            tx.objects.put("paymentDetails", paymentDetails.put("customerVerification", "SIGNATURE"))
        }
        if (onReceipt) tx.signatureOnReceipt = true
        return transactionJson(tx)
    }

    fun abort(tx: Tx): JSONObject {
        if (tx.status != "PENDING") conflict("TRANSACTION_NO_LONGER_ABORTABLE", "Transaction is ${tx.status}")
        return settle(tx, "ABORTED", "ABORTED_MERCHANT_ABORTED")
    }

    fun forceVoid(tx: Tx): JSONObject {
        if (tx.status != "APPROVED" && tx.status != "PENDING") {
            conflict("TRANSACTION_ACTION_ERROR", "Transaction is ${tx.status}")
        }
        return settle(tx, "ABORTED", "ABORTED_MERCHANT_MANUALLY_REVERTED")
    }

    fun mailReceipt(tx: Tx, body: JSONObject): JSONObject {
        val to = body.str("email")?.takeIf { EMAIL.matches(it) } ?: invalid("Malformed e-mail address")
        if (!tx.isFinal) conflict("TRANSACTION_INVALID", "Transaction has no customer receipt yet")
        mails += Mail(to, tx.identifier, receiptText(receipt(tx, merchantCopy = false)))
        return JSONObject()
    }

    fun query(merchant: Merchant, parameters: Map<String, String>): JSONObject {
        fun number(key: String) =
            parameters[key]?.let { it.toLongOrNull()?.takeIf { n -> n >= 0 } ?: invalid("$key: $it") }
        val start = number("startDate")
        val end = number("endDate")
        val order = parameters["order"] ?: "desc"
        if (order != "asc" && order != "desc") invalid("order must be asc or desc")
        var found = transactions.values.filter {
            it.merchant.identifier == merchant.identifier &&
                (parameters["customIdentifier"]?.equals(it.customIdentifier) ?: true) &&
                (start == null || it.createdTimestamp >= start) && (end == null || it.createdTimestamp <= end) &&
                (parameters["serialNumber"]?.equals(it.terminalSerialNumber) ?: true)
        }.sortedWith(compareBy({ it.createdTimestamp }, { it.sequence }))
        if (order == "desc") found = found.reversed()
        val pageSize = number("pageSize")
        if (pageSize != null) found = found.drop(((number("page") ?: 0) * pageSize).toInt()).take(pageSize.toInt())
        else if ((number("page") ?: 0) > 0) found = emptyList()
        return JSONObject().put("transactions", found.map(::transactionJson))
    }

    fun refund(tx: Tx, body: JSONObject): JSONObject {
        requireApprovedCharge(tx, "TRANSACTION_ERROR_REFUND_NOT_SUPPORTED")
        val left = tx.leftToRefund
        if (left.signum() <= 0) conflict("TRANSACTION_ERROR_ALREADY_REFUNDED", "Nothing left to refund")
        body.str("currency")?.let {
            if (knownCurrency(it) != tx.currency) {
                conflict("TRANSACTION_ERROR_REFUNDED_WITH_WRONG_CURRENCY", "Refund in $it of a ${tx.currency} charge")
            }
        }
        val amount = body.amount("amount") ?: left
        if (amount.signum() <= 0 || amount > left) {
            conflict("TRANSACTION_ERROR_INVALID_TRANSACTION_REQUEST", "Refund of $amount, $left left")
        }
        val refund = newTx(tx.merchant, "REFUND", tx.currency).apply {
            this.amount = amount
            referencedIdentifier = tx.identifier
            subject = body.str("subject")
            customIdentifier = body.str("customIdentifier")
            workflow = tx.workflow
            captured = true
            CARD_OBJECTS.forEach { objects.put(it, tx.objects.optJSONObject(it)?.toString()?.let(::JSONObject)) }
        }
        approve(refund)
        keep(refund)
        tx.refunds += refund to (if (tx.captured) "REFUND_AFTER_CLEARING" else "REFUND_BEFORE_CLEARING")
        return transactionJson(tx)
    }

    fun capture(tx: Tx, body: JSONObject): JSONObject {
        requireApprovedCharge(tx, "TRANSACTION_INVALID")
        if (tx.captured) conflict("TRANSACTION_ERROR_ALREADY_CAPTURED", "Transaction is captured already")
        body.str("currency")?.let(::knownCurrency)
        val authorized = tx.amount ?: ZERO
        val amount = body.amount("amount") ?: authorized
        if (amount > authorized) {
            conflict("TRANSACTION_DECLINED_CAPTURE_EXCEEDS_AUTHORIZED", "Capture of $amount, $authorized authorized")
        }
        tx.captured = true
        tx.amount = amount
        return transactionJson(tx)
    }

    fun tipAdjust(tx: Tx, body: JSONObject): JSONObject {
        requireApprovedCharge(tx, "TRANSACTION_INVALID")
        if (!tx.tipAdjustable) conflict("TRANSACTION_ERROR_TIP_CANNOT_BE_ADJUSTED", "Transaction is not tip adjustable")
        if (tx.tipAdjusted) conflict("TRANSACTION_ERROR_TIP_ALREADY_ADJUSTED", "Tip was adjusted before")
        body.str("currency")?.let(::knownCurrency)
        val tip = body.amount("amount") ?: invalid("amount missing")
        tx.tip = tip
        tx.amount = (tx.amount ?: ZERO) + tip
        tx.tipAdjusted = true
        return transactionJson(tx)
    }

    fun incrementalAuthorization(tx: Tx, body: JSONObject): JSONObject {
        if (tx.status != "APPROVED" || tx.captured || tx.type !in setOf("CHARGE", "VERIFICATION")) {
            conflict("INCREMENTAL_AUTH_NOT_POSSIBLE", "Needs an approved, not captured charge or verification")
        }
        body.str("currency")?.let(::knownCurrency)
        val amount = body.amount("amount") ?: invalid("amount missing")
        if (declinedByProcessor(amount)) conflict("TRANSACTION_DECLINED", "Increment of $amount declined")
        tx.amount = (tx.amount ?: ZERO) + amount
        tx.incrementalAuthorizations += JSONObject().put("identifier", UUID.randomUUID().toString())
            .put("createdTimestamp", System.currentTimeMillis()).put("amount", format(amount, tx.currency))
            .put("currency", tx.currency).put("type", "INCREMENTAL_AUTHORIZATION").put("status", "APPROVED")
            .put("statusDetails", JSONObject().put("code", "APPROVED"))
        return transactionJson(tx)
    }

    fun offlineBatch(merchant: Merchant, body: String): JSONObject {
        val batch = try {
            val array = JSONObject(body).getJSONArray("transactions")
            (0 until array.length()).map { array.getJSONObject(it) }.map { offline ->
                newTx(merchant, offline.getString("type"), offline.getString("currency"),
                    offline.getLong("createdTimestamp")).apply {
                    clientIdentifier = offline.getString("identifier")
                    amount = offline.get("amount").toString().toBigDecimal()
                    mode = "OFFLINE"
                    workflow = offline.str("workflow") ?: "UNKNOWN"
                    subject = offline.str("subject")
                    customIdentifier = offline.str("customIdentifier")
                    captured = offline.optBoolean("captured", false)
                    offline.optJSONObject("details")?.let {
                        tip = it.amount("includedTipAmount")
                        cashback = it.amount("cashbackAmount")
                        metadata = it.optJSONObject("metadata") ?: JSONObject()
                    }
                    CARD_OBJECTS.forEach { objects.put(it, offline.optJSONObject(it)) }
                }
            }
        } catch (e: Exception) {
            throw ApiError(400, "SERVER_OFFLINE_BATCH_MALFORMED", "Malformed offline batch: ${e.message}")
        }
        val answers = batch.map { tx ->
            val amount = tx.amount!!
            when {
                !isKnownCurrency(tx.currency) -> settle(tx, "ERROR", "DECLINED_INVALID_CURRENCY")
                declinedByProcessor(amount) -> settle(tx, "DECLINED", "DECLINED_PROCESSOR")
                amount > merchant.offlineLimit -> settle(tx, "PENDING", "PENDING_MANUAL_REVIEW_REQUIRED")
                else -> approve(tx)
            }
            keep(tx)
            JSONObject().put("clientIdentifier", tx.clientIdentifier).put("identifier", tx.identifier)
                .put("status", tx.status).put("statusDetails", JSONObject().put("code", tx.statusCode))
                .put("refundDetails", refundDetails(tx))
        }
        return JSONObject().put("transactions", answers)
    }
}
