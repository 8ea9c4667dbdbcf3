/*
 * Turns transaction JSON, from the mPOS system or the offline store, into the SDK's Transaction
 * and its detail views. It also turns TransactionParameters into registration JSON. Each Default
 * class is a JsonBacked view that reads its keys from the JSON when a getter is called.
 * transactionOf wraps each present section in its view, and optJSONObject gives null for an absent
 * section, so that detail is null. The private statusDetails helper is shared by the transaction,
 * its refund entries and its incremental entries.
 */
package io.mpos.transactions

import io.mpos.accessories.DefaultAccessoryDetails
import io.mpos.errors.MposError
import io.mpos.paymentdetails.DefaultPaymentDetails
import io.mpos.paymentdetails.PaymentDetailsScheme
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters
import io.mpos.transactions.parameters.EbtWorkflowConfiguration
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.transactions.receipts.DefaultClearingDetails
import io.mpos.transactions.receipts.DefaultReceipt
import io.mpos.utils.JsonBacked
import io.mpos.utils.decimal
import io.mpos.utils.enumValue
import io.mpos.utils.jsonOf
import io.mpos.utils.long
import io.mpos.utils.objects
import io.mpos.utils.text
import io.mpos.utils.textMap
import io.mpos.utils.texts
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Date
import java.util.EnumSet
import java.util.TimeZone

/*
 * The transaction as the mPOS system describes it in JSON (and as the SDK stores it offline), and
 * the JSON with which a transaction is registered from its parameters.
 */

/**
 * The transaction that [json] describes. Without a [state], a transaction whose status is final
 * has ENDED and any other is IDLE.
 */
internal fun transactionOf(
    json: JSONObject,
    state: TransactionState? = null,
    canBeAborted: Boolean = false,
    error: MposError? = null,
    tippingParameters: TippingParameters? = null,
): Transaction {
    // The status is read once and serves both as the status argument and to derive the default
    // state.
    val status = json.enumValue<TransactionStatus>("status")
    // Arguments are positional, so their order must match the Transaction constructor, and the
    // null entries fill slots that have no JSON source here. Without a given state, a status for
    // which isFinal is true gives ENDED, and a missing status gives IDLE.
    // incrementalAuthorizations yields null rather than an empty list when the key is absent, and
    // emv is flattened into EmvDetails from five of its keys.
    return Transaction(
        json.decimal("amount"), json.enumValue<Currency>("currency"), json.text("subject"), json.enumValue<TransactionType>("type"),
        json.enumValue<TransactionMode>("mode"), json.optBoolean("captured"),
        json.optJSONObject("details")?.let(::DefaultTransactionDetails),
        json.optJSONObject("paymentDetails")?.let(::DefaultPaymentDetails),
        json.optJSONObject("refundDetails")?.let(::DefaultRefundDetails),
        json.optJSONObject("clearingDetails")?.let(::DefaultClearingDetails),
        json.optJSONObject("card")?.let(::DefaultCardDetails),
        null,
        json.optJSONObject("dccDetails")?.let(::DefaultDccDetails),
        json.optJSONObject("giftCardDetails")?.let(::DefaultGiftCardDetails),
        json.optJSONObject("accessory")?.let(::DefaultAccessoryDetails),
        state ?: if (status?.isFinal() == true) TransactionState.ENDED else TransactionState.IDLE,
        status,
        json.statusDetails(),
        error,
        null,
        json.text("identifier"),
        null,
        json.text("referencedTransactionIdentifier"),
        json.text("customIdentifier"),
        json.long("createdTimestamp"),
        null,
        canBeAborted,
        json.optJSONObject("merchantReceipt")?.let(DefaultReceipt::of),
        json.optJSONObject("customerReceipt")?.let(DefaultReceipt::of),
        json.optJSONObject("verificationResults")?.let(::DefaultTransactionVerificationResults),
        json.text("timeZone")?.let(TimeZone::getTimeZone),
        if (json.has("incrementalAuthorizations")) DefaultIncrementalAuthorizationDetails(json.objects("incrementalAuthorizations").map(::DefaultIncrementalAuthorizationTransaction)) else null,
        tippingParameters,
        null,
        null,
        null,
        json.optJSONObject("ebtDetails")?.let(::DefaultEbtDetails),
        json.optJSONObject("emv")?.let { EmvDetails(it.text("authorizationCode"), it.text("applicationId"), it.text("applicationLabel"), it.text("terminalVerificationResult"), it.text("transactionStatusInformation")) },
        null,
    )
}

/**
 * The JSON that registers a transaction of these parameters at the mPOS system.
 */
internal fun TransactionParameters.toJson(): JSONObject = jsonOf(
    "type" to type,
    "amount" to amount,
    "currency" to currency,
    "subject" to subject,
    "customIdentifier" to customIdentifier,
    "autoCapture" to isAutoCapture,
    "tipAdjustable" to isTipAdjustable,
    "includedTipAmount" to includedTipAmount,
    "cashbackAmount" to cashbackAmount,
    "metadata" to metadata,
    "workflow" to workflow,
    "scheme" to scheme,
    "ebt" to (workflowConfiguration as? EbtWorkflowConfiguration)?.let {
        // The ebt object is built only for an EbtWorkflowConfiguration; for any other
        // configuration, or none, the value is null.
        jsonOf("category" to it.category, "voucher" to it.isVoucher, "balanceInquiry" to it.isBalanceInquiry)
    },
)

/**
 * Reads the four keys that OfflineTransactionSystem.register writes into details, so offline
 * transactions read back through this view.
 */
internal class DefaultTransactionDetails(json: JSONObject) : JsonBacked(json), TransactionDetails {
    override fun getIncludedTipAmount(): BigDecimal? = json.decimal("includedTipAmount")
    override fun getCashbackAmount(): BigDecimal? = json.decimal("cashbackAmount")
    override fun getMetadata(): Map<String, String>? = json.textMap("metadata")
    override fun getTipAdjustStatus(): TipAdjustStatus? = json.enumValue<TipAdjustStatus>("tipAdjustStatus")
}

/**
 * Views the card section, which offline transactions get from the authorize body.
 */
internal class DefaultCardDetails(json: JSONObject) : JsonBacked(json), CardDetails {
    override fun getCardNumber(): String? = json.text("cardNumber")
    override fun getCardHolderName(): String? = json.text("cardHolderName")
    override fun getFingerprint(): String? = json.text("fingerprint")
    /**
     * optInt gives 0 when the key is absent or not numeric, so an absent month or year reads as 0.
     */
    override fun getExpiryMonth(): Int = json.optInt("expiryMonth")
    override fun getExpiryYear(): Int = json.optInt("expiryYear")
    override fun getTrack1(): String? = json.text("track1")
    override fun getTrack2(): String? = json.text("track2")
    override fun getTrack3(): String? = json.text("track3")
    override fun getCountryCodeNumeric(): String? = json.text("countryCodeNumeric")
    override fun getMaskedCardNumber(): String? = json.text("maskedCardNumber")
    override fun getScheme(): PaymentDetailsScheme? = json.enumValue<PaymentDetailsScheme>("scheme")
}

internal class DefaultRefundDetails(json: JSONObject) : JsonBacked(json), RefundDetails {
    /**
     * Each process string must be an exact RefundDetailsProcess name: FULL_REFUND works, while
     * full_refund makes valueOf throw IllegalArgumentException. Duplicate names collapse in the
     * set.
     */
    override fun getProcess(): EnumSet<RefundDetailsProcess> =
        EnumSet.noneOf(RefundDetailsProcess::class.java).apply { json.texts("process").forEach { add(RefundDetailsProcess.valueOf(it)) } }
    override fun getStatus(): RefundDetailsStatus? = json.enumValue<RefundDetailsStatus>("status")
    /**
     * Each refund entry is wrapped in a DefaultRefundTransaction view.
     */
    override fun getRefundTransactions(): List<RefundTransaction> = json.objects("refundTransactions").map(::DefaultRefundTransaction)
}

internal class DefaultRefundTransaction(json: JSONObject) : JsonBacked(json), RefundTransaction {
    override fun getIdentifier(): String? = json.text("identifier")
    override fun getCreatedTimestamp(): Long = json.long("createdTimestamp")
    override fun getAmount(): BigDecimal? = json.decimal("amount")
    override fun getCurrency(): Currency? = json.enumValue<Currency>("currency")
    override fun getType(): TransactionType? = json.enumValue<TransactionType>("type")
    override fun getCode(): TransactionTypeDetailsCode? = json.enumValue<TransactionTypeDetailsCode>("code")
    override fun getStatus(): TransactionStatus? = json.enumValue<TransactionStatus>("status")
    override fun getStatusDetails(): TransactionStatusDetails? = json.statusDetails()
}

/**
 * Reads the same keys as DefaultRefundTransaction except code, and adds its own refundDetails
 * through the same refund view.
 */
internal class DefaultIncrementalAuthorizationTransaction(json: JSONObject) : JsonBacked(json), IncrementalAuthorizationTransaction {
    override fun getIdentifier(): String? = json.text("identifier")
    override fun getCreatedTimestamp(): Long = json.long("createdTimestamp")
    override fun getAmount(): BigDecimal? = json.decimal("amount")
    override fun getCurrency(): Currency? = json.enumValue<Currency>("currency")
    override fun getType(): TransactionType? = json.enumValue<TransactionType>("type")
    override fun getStatus(): TransactionStatus? = json.enumValue<TransactionStatus>("status")
    override fun getStatusDetails(): TransactionStatusDetails? = json.statusDetails()
    override fun getRefundDetails(): RefundDetails? = json.optJSONObject("refundDetails")?.let(::DefaultRefundDetails)
}

/**
 * A data class, so two details with equal lists are equal.
 */
internal data class DefaultIncrementalAuthorizationDetails(
    override val incrementalAuthorizations: List<IncrementalAuthorizationTransaction>,
) : IncrementalAuthorizationDetails

internal data class DefaultTransactionStatusDetails(override val code: TransactionStatusDetailsCodes) : TransactionStatusDetails

internal class DefaultDccDetails(json: JSONObject) : JsonBacked(json), DccDetails {
    /**
     * The status is derived from statusDetails, so it is null whenever statusDetails is null.
     */
    override fun getStatus(): DccStatus? = getStatusDetails()?.let(DccStatus::fromStatusDetails)
    override fun getStatusDetails(): DccStatusDetails? = json.enumValue<DccStatusDetails>("statusDetails")
    override fun getConvertedAmount(): BigDecimal? = json.decimal("convertedAmount")
    override fun getConvertedCurrency(): Currency? = json.enumValue<Currency>("convertedCurrency")
    override fun getRate(): BigDecimal? = json.decimal("rate")
    override fun getMarkup(): BigDecimal? = json.decimal("markup")
    override fun getConversionHint(): String? = json.text("conversionHint")
    /**
     * Options are not read from the JSON; the result is always a fresh empty set.
     */
    override fun getOptions(): EnumSet<DccOptions> = EnumSet.noneOf(DccOptions::class.java)
}

internal class DefaultGiftCardDetails(json: JSONObject) : JsonBacked(json), GiftCardDetails {
    /**
     * optLong gives 0 for an absent expiryDate, and takeIf turns 0 or a negative value into null.
     * A positive value becomes a Date of that many epoch milliseconds.
     */
    override fun getExpiryDate(): Date? = json.optLong("expiryDate").takeIf { it > 0 }?.let(::Date)
    override fun getCurrentBalance(): BigDecimal? = json.decimal("currentBalance")
    override fun getPreviousBalance(): BigDecimal? = json.decimal("previousBalance")
    override fun getCurrency(): Currency? = json.enumValue<Currency>("currency")
}

internal class DefaultEbtDetails(json: JSONObject) : JsonBacked(json), EbtDetails {
    /**
     * If enumValue yields null for category, the !! throws a NullPointerException when the
     * property is read, unlike the other nullable fields.
     */
    override val category get() = json.enumValue<io.mpos.transactions.parameters.EbtCategory>("category")!!
    override val voucherNumber get() = json.text("voucherNumber")
    override val currentBalance get() = json.decimal("currentBalance")
    override val currency get() = json.enumValue<Currency>("currency")
}

/**
 * Each result is read by its own key and is null where enumValue yields null.
 */
internal class DefaultTransactionVerificationResults(json: JSONObject) : JsonBacked(json), TransactionVerificationResults {
    override fun getAvsZipCodeResult(): TransactionVerificationResult? = json.enumValue<TransactionVerificationResult>("avsZipCodeResult")
    override fun getAvsStreetResult(): TransactionVerificationResult? = json.enumValue<TransactionVerificationResult>("avsStreetResult")
    override fun getCvvResult(): TransactionVerificationResult? = json.enumValue<TransactionVerificationResult>("cvvResult")
}

/**
 * Details exist only when statusDetails is an object and enumValue gives a code for it; otherwise
 * the result is null.
 */
private fun JSONObject.statusDetails(): TransactionStatusDetails? =
    optJSONObject("statusDetails")?.enumValue<TransactionStatusDetailsCodes>("code")?.let(::DefaultTransactionStatusDetails)
