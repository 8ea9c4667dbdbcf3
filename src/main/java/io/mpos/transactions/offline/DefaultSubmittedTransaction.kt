/*
 * Reads the mPOS system's answer for one transaction of a submitted offline batch as JsonBacked
 * views: its identifier, its status details code and its refund details, each read when its getter
 * is called.
 */
package io.mpos.transactions.offline

import io.mpos.transactions.DefaultTransactionStatusDetails
import io.mpos.transactions.RefundDetailsStatus
import io.mpos.transactions.TransactionStatusDetails
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.utils.JsonBacked
import io.mpos.utils.enumValue
import io.mpos.utils.text
import org.json.JSONObject

/**
 * The mPOS system's answer for one transaction of an offline batch.
 */
internal class DefaultSubmittedTransaction(json: JSONObject) : JsonBacked(json), SubmittedTransaction {
    override fun getIdentifier(): String? = json.text("identifier")
    /**
     * This repeats the statusDetails parsing of TransactionJson, whose helper is private to that
     * file, and it is null when the object or its code is missing.
     */
    override fun getStatusDetails(): TransactionStatusDetails? =
        json.optJSONObject("statusDetails")?.enumValue<TransactionStatusDetailsCodes>("code")?.let(::DefaultTransactionStatusDetails)
    override fun getRefundDetails(): SubmittedRefundDetails? = json.optJSONObject("refundDetails")?.let(::DefaultSubmittedRefundDetails)
}

internal class DefaultSubmittedRefundDetails(json: JSONObject) : JsonBacked(json), SubmittedRefundDetails {
    override fun getStatus(): RefundDetailsStatus? = json.enumValue<RefundDetailsStatus>("status")
    /**
     * Refund transactions are not read from the JSON; the list is always empty.
     */
    override fun getRefundTransactions(): List<SubmittedRefundTransaction> = emptyList()
}
