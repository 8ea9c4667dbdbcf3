/*
 * Sends JSON requests to the mPOS system for one merchant and mode, and turns each outcome into
 * either the parsed answer or an MposRuntimeException. The server is read from a system property
 * on every call, so it can change between calls, while the authorization header is fixed when the
 * client is built.
 */
package io.mpos.transactionprovider

import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.MposRuntimeException
import io.mpos.provider.ProviderMode
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.charset.StandardCharsets
import java.util.Base64

/**
 * Talks to the mPOS system: JSON over HTTP at `{io.mpos.server}/{mode}/...`, authenticated as the
 * merchant. Every failure is thrown as an [MposRuntimeException] carrying the error's type.
 */
internal class MposClient(mode: ProviderMode, merchantIdentifier: String, merchantSecretKey: String) {

    private val modePath = mode.name.lowercase()
    private val authorization = "Basic " + Base64.getEncoder()
        .encodeToString("$merchantIdentifier:$merchantSecretKey".toByteArray(StandardCharsets.UTF_8))
    private val http = HttpClient.newHttpClient()

    fun get(path: String): JSONObject = send(path, HttpRequest.newBuilder().GET())

    fun post(path: String, body: JSONObject = JSONObject()): JSONObject =
        send(path, HttpRequest.newBuilder().POST(HttpRequest.BodyPublishers.ofString(body.toString()))
            .header("Content-Type", "application/json"))

    private fun send(path: String, request: HttpRequest.Builder): JSONObject {
        // Trailing slashes are stripped, so a server given with a final slash still gives a single
        // slash before the mode.
        val server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trimEnd('/')
        val response = try {
            http.send(request.uri(URI.create("$server/$modePath/$path")).header("Authorization", authorization).build(),
                HttpResponse.BodyHandlers.ofString())
        } catch (e: IOException) {
            throw MposRuntimeException(DefaultMposError(ErrorType.SERVER_UNAVAILABLE, "The mPOS system cannot be reached", "$server: $e", e))
        }
        val body = try {
            // The body is parsed before the status is checked, so a non-JSON body fails as
            // SERVER_INVALID_RESPONSE even for an error status; an empty body counts as an empty
            // object.
            JSONObject(response.body().ifEmpty { "{}" })
        } catch (e: JSONException) {
            throw MposRuntimeException(DefaultMposError(ErrorType.SERVER_INVALID_RESPONSE, "The mPOS system gave an invalid answer", e.message, e))
        }
        if (response.statusCode() in 200..299) return body
        val error = body.optJSONObject("error")
        // Order matters: 401 wins over any error body; then a body type that names an ErrorType is
        // used, an unknown one giving SERVER_ERROR; 404 means not found only without an error
        // object. So a 404 whose error type is unknown gives SERVER_ERROR.
        val type = when {
            response.statusCode() == 401 -> ErrorType.SERVER_AUTHENTICATION_FAILED
            error != null -> ErrorType.entries.firstOrNull { it.name == error.optString("type") } ?: ErrorType.SERVER_ERROR
            response.statusCode() == 404 -> ErrorType.TRANSACTION_REFERENCE_NOT_FOUND
            else -> ErrorType.SERVER_ERROR
        }
        throw MposRuntimeException(DefaultMposError(type, error?.optString("message"), "HTTP ${response.statusCode()} for $path"))
    }

    companion object {
        const val SERVER_PROPERTY = "io.mpos.server"
        const val DEFAULT_SERVER = "http://localhost:8080"
    }
}
