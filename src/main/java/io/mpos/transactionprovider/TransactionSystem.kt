package io.mpos.transactionprovider

import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.transactions.toJson
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Where a transaction process registers, authorizes and records its transaction: the mPOS system
 * online, or the SDK's own store offline. Each answer is the transaction's JSON (or, for "dcc",
 * the conversion offer).
 */
internal interface TransactionSystem {

    fun register(parameters: TransactionParameters): JSONObject

    fun lookup(identifier: String): JSONObject

    /**
     * One action on the transaction: "authorize", "dcc", "signature", "abort", or an amendment
     * ("refund", "capture", "tipAdjust", "incrementalAuthorization").
     */
    fun act(identifier: String, action: String, body: JSONObject = JSONObject()): JSONObject
}

internal class OnlineTransactionSystem(private val client: MposClient) : TransactionSystem {

    override fun register(parameters: TransactionParameters) = client.post("transactions", parameters.toJson())

    override fun lookup(identifier: String) = client.get("transactions/${encode(identifier)}")

    override fun act(identifier: String, action: String, body: JSONObject) = client.post("transactions/${encode(identifier)}/$action", body)
}

internal fun encode(identifier: String): String = URLEncoder.encode(identifier, StandardCharsets.UTF_8)
