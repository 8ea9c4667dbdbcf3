/*
 * Composes the transaction JSON and its receipts from what the mPOS system stand-in keeps. Receipts
 * are composed anew on every answer once the transaction ends, so they follow every change.
 */
package io.mpos.standin

import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private val TYPE_TEXTS = mapOf("CHARGE" to "Sale", "REFUND" to "Refund", "VERIFICATION" to "Verification",
    "ACTIVATION" to "Activation", "BALANCE_INQUIRY" to "Balance inquiry", "CASHOUT" to "Cash out",
    "INCREMENTAL_AUTHORIZATION" to "Incremental authorization")
private val MERCHANT_LINES = listOf("MerchantDetailsPublicName" to "name", "MerchantDetailsAddress" to "address",
    "MerchantDetailsZip" to "zip", "MerchantDetailsCity" to "city", "MerchantDetailsCountry" to "country",
    "MerchantDetailsContact" to "contact")
private const val BLANK = "____________"
private const val DCC_DISCLAIMER =
    "I accept that I was offered a choice of currencies and that the conversion is final."

fun tipAdjustStatus(tx: Tx) = when {
    tx.tipAdjusted -> "ADJUSTED"
    tx.isApprovedCharge && tx.tipAdjustable -> "ADJUSTABLE"
    else -> "NOT_ADJUSTABLE"
}

fun refundDetails(tx: Tx): JSONObject {
    val left = tx.leftToRefund
    val status = when {
        tx.refunds.isNotEmpty() -> if (left.signum() <= 0) "REFUNDED" else "PARTIALLY_REFUNDED"
        tx.isApprovedCharge -> "REFUNDABLE"
        else -> "NOT_REFUNDABLE"
    }
    val process = if (tx.isApprovedCharge && left.signum() > 0) listOf("FULL_REFUND", "PARTIAL_REFUND") else listOf()
    val refundTransactions = tx.refunds.map { (refund, code) ->
        JSONObject().put("identifier", refund.identifier).put("createdTimestamp", refund.createdTimestamp)
            .put("amount", refund.amount?.let { format(it, refund.currency) }).put("currency", refund.currency)
            .put("type", "REFUND").put("code", code).put("status", refund.status)
            .put("statusDetails", JSONObject().put("code", refund.statusCode))
    }
    return JSONObject().put("status", status).put("process", process).put("refundTransactions", refundTransactions)
}

private fun clearingDetails(tx: Tx): JSONObject? = tx.authorizationCode?.let {
    JSONObject().put("transactionIdentifier", tx.identifier)
        .put("originalTransactionIdentifier", tx.referencedIdentifier).put("authorizationCode", it)
        .put("merchantIdentifier", tx.merchant.identifier)
        .put("terminalIdentifier", tx.terminalSerialNumber ?: "VIRTUAL")
}

fun transactionJson(tx: Tx): JSONObject {
    val currency = tx.currency
    val emv = JSONObject().put("authorizationCode", tx.authorizationCode).put("applicationId", tx.applicationId)
        .put("applicationLabel", tx.applicationLabel)
    val json = JSONObject().put("identifier", tx.identifier).put("clientIdentifier", tx.clientIdentifier)
        .put("referencedTransactionIdentifier", tx.referencedIdentifier)
        .put("customIdentifier", tx.customIdentifier).put("subject", tx.subject)
        .put("amount", tx.amount?.let { format(it, currency) }).put("currency", currency)
        .put("type", tx.type).put("mode", tx.mode).put("workflow", tx.workflow).put("captured", tx.captured)
        .put("status", tx.status).put("statusDetails", JSONObject().put("code", tx.statusCode))
        .put("createdTimestamp", tx.createdTimestamp).put("timeZone", "UTC")
        .put("details", JSONObject().put("includedTipAmount", tx.tip?.let { format(it, currency) })
            .put("cashbackAmount", tx.cashback?.let { format(it, currency) })
            .put("metadata", tx.metadata).put("tipAdjustStatus", tipAdjustStatus(tx)))
        .put("emv", emv.takeIf { it.length() > 0 })
        .put("refundDetails", refundDetails(tx)).put("clearingDetails", clearingDetails(tx))
        .put("incrementalAuthorizations", tx.incrementalAuthorizations.takeIf { it.isNotEmpty() }?.let(::JSONArray))
    tx.objects.keySet().forEach { json.put(it, tx.objects.get(it)) }
    if (tx.isFinal) {
        json.put("merchantReceipt", receipt(tx, merchantCopy = true))
        json.put("customerReceipt", receipt(tx, merchantCopy = false))
    }
    return json
}

fun receipt(tx: Tx, merchantCopy: Boolean): JSONObject {
    val lines = JSONArray()
    fun line(key: String, label: String, value: String?) {
        if (!value.isNullOrEmpty()) lines.put(JSONObject().put("key", key).put("label", label).put("value", value))
    }
    fun money(amount: BigDecimal?) = amount?.let { "${tx.currency} ${format(it, tx.currency)}" }
    val tip = tx.tip?.takeIf { it.signum() > 0 }
    val cashback = tx.cashback?.takeIf { it.signum() > 0 }
    val payment = tx.paymentDetails
    val dcc = tx.objects.optJSONObject("dccDetails")?.takeIf { it.str("status") == "APPLIED" }
    val created = Instant.ofEpochMilli(tx.createdTimestamp).atZone(ZoneOffset.UTC)
    val tipLine = merchantCopy && tx.type == "CHARGE" && tipAdjustStatus(tx) == "ADJUSTABLE"
    val signatureLine = merchantCopy && tx.signatureOnReceipt

    line("ReceiptType", "", if (merchantCopy) "Merchant receipt" else "Customer receipt")
    MERCHANT_LINES.forEach { (key, field) -> line(key, "", tx.merchant[field]) }
    line("TransactionType", "", TYPE_TEXTS[tx.type])
    line("Subject", "Subject", tx.subject)
    line("Identifier", "Transaction", tx.identifier)
    line("AmountAndCurrency", "Amount", money(tx.amount))
    if (tip != null) {
        line("PurchaseAmountAndCurrency", "Purchase", money(tx.amount?.minus(tip)))
        line("IncludedTipAmountAndCurrency", "Tip", money(tip))
        line("TotalAmountAndCurrency", "Total", money(tx.amount))
    }
    if (cashback != null) {
        line("PurchaseAmountAndCurrency", "Purchase", money(tx.amount))
        line("CashbackAmountAndCurrency", "Cashback", money(cashback))
        line("TotalAmountAndCurrency", "Total", money(tx.amount?.plus(cashback)))
    }
    line("StatusText", "", tx.status)
    line("PaymentDetailsSchemeOrLabel", "Card", payment?.str("scheme") ?: tx.applicationLabel)
    line("PaymentDetailsMaskedAccount", "Account", payment?.str("maskedAccountNumber"))
    line("PaymentDetailsSource", "Entry mode", payment?.str("source"))
    line("PaymentDetailsEMVApplicationID", "AID", tx.applicationId)
    line("PaymentDetailsCustomerVerification", "Verification", payment?.str("customerVerification"))
    line("PaymentDetailsApprovalCode", "Approval code", tx.authorizationCode)
    clearingDetails(tx)?.let {
        line("ClearingDetailsTransactionIdentifier", "TX ID", it.str("transactionIdentifier"))
        line("ClearingDetailsOriginalTransactionIdentifier", "Original TX ID", it.str("originalTransactionIdentifier"))
        line("ClearingDetailsAuthorizationCode", "Auth code", it.str("authorizationCode"))
        line("ClearingDetailsMerchantId", "Merchant ID", it.str("merchantIdentifier"))
        line("ClearingDetailsTerminalId", "Terminal ID", it.str("terminalIdentifier"))
    }
    if (dcc != null) {
        val converted = "${dcc.str("convertedCurrency")} ${dcc.str("convertedAmount")}"
        line("DccConvertedAmountAndCurrency", "Converted amount", converted)
        line("DccConversionRate", "Rate", dcc.str("rate"))
        line("DccMarkup", "Markup", "${dcc.str("markup")} %")
        line("DccDisclaimer", "", DCC_DISCLAIMER)
    }
    line("Date", "Date", DateTimeFormatter.ofPattern("yyyy-MM-dd").format(created))
    line("Time", "Time", DateTimeFormatter.ofPattern("HH:mm:ss").format(created))
    if (tipLine) {
        line("Tip", "Tip", BLANK)
        line("Total", "Total", BLANK)
    }
    if (signatureLine) line("Signature", "Signature", BLANK)
    if (!merchantCopy) line("ReceiptFooter", "", tx.merchant["receiptFooter"])
    return JSONObject().put("lines", lines).put("signatureLineRequired", signatureLine).put("tipLineRequired", tipLine)
        .put("tipIncluded", tip != null).put("cashbackIncluded", cashback != null)
}

/** The mail text of a receipt: its lines as "label: value", or "value" where the label is empty. */
fun receiptText(receipt: JSONObject): String {
    val lines = receipt.getJSONArray("lines")
    return (0 until lines.length()).map { lines.getJSONObject(it) }.joinToString("\n") {
        val label = it.getString("label")
        if (label.isEmpty()) it.getString("value") else "$label: ${it.getString("value")}"
    }
}
