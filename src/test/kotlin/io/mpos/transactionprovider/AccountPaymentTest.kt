/*
 * Tests account-based payments (a card token, Alipay and WeChat Pay read from a QR code) run by
 * the provider in TEST mode, with outcomes read from a RecordingListener. A payment starts in one
 * of two ways: from TransactionParameters, where the provider registers the transaction itself, or
 * from an identifier that registerAtSystem first creates by POSTing a charge over HTTP. The pay
 * helpers return the listener as soon as the process starts. await then gives the final
 * transaction and process details, and the listener's registered and steps lists show how the
 * transaction was set up. The refusal test starts four processes before it awaits any of them.
 */
package io.mpos.transactionprovider

import io.mpos.errors.ErrorType
import io.mpos.paymentdetails.PaymentDetailsScheme
import io.mpos.paymentdetails.PaymentDetailsSource
import io.mpos.provider.ProviderMode.TEST
import io.mpos.testing.RecordingListener
import io.mpos.testing.TestSystem
import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.account.AccountParameters
import io.mpos.transactions.parameters.TransactionParameters
import org.json.JSONObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64

class AccountPaymentTest {

    /**
     * Built once per test instance and shared by every payment the test makes.
     */
    private val provider = TestSystem.provider(TEST)
    /**
     * Default account for pay and payRegistered; "shopper-1234" has 12 characters, so its masked
     * form later is 8 stars plus "1234".
     */
    private val alipay = AccountParameters.Builder().alternativePaymentMethod().alipay()
        .shopperAccountIdentifier(PaymentDetailsSource.QR_CODE, "shopper-1234").build()

    /** Registers a charge at the system as a merchant's backend would, and gives its identifier. */
    private fun registerAtSystem(amount: String): String {
        // Targets the local HTTP server at TestSystem.standIn's port and sends a EUR CHARGE whose
        // amount travels as a JSON string, with Basic credentials in the header.
        val request = HttpRequest.newBuilder(URI("http://localhost:${TestSystem.standIn.port}/test/transactions"))
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("merchant-eur:secret-eur".toByteArray()))
            .POST(HttpRequest.BodyPublishers.ofString("""{"type":"CHARGE","amount":"$amount","currency":"EUR"}""")).build()
        // A fresh client per call; send blocks until the response arrives.
        val response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
        // Any status other than 201 fails the test here, before the body is parsed.
        assertEquals(201, response.statusCode())
        // The returned identifier is what payRegistered hands to the identifier form of
        // startTransaction.
        return JSONObject(response.body()).getString("identifier")
    }

    /**
     * Starts from parameters, so the provider must register the transaction before paying it.
     */
    private fun pay(amount: String, account: AccountParameters = alipay) = RecordingListener().also {
        provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal(amount), Currency.EUR).build(), account, it)
    }

    /**
     * Starts from an existing identifier, so the provider queries the transaction instead of
     * registering it (see the QUERYING step asserted below).
     */
    private fun payRegistered(identifier: String, account: AccountParameters = alipay) =
        RecordingListener().also { provider.startTransaction(identifier, account, it) }

    @Test
    fun `pays with a token, registering the transaction first`() {
        // The token is given without a source; the assertions below expect MANUAL as the source
        // and CYBERSOURCE_TOKEN as the scheme.
        val listener = pay("12.00", AccountParameters.Builder().token().shopperAccountIdentifier("tok-4242").build())
        val (transaction, details) = listener.await()
        // single() fails unless the registration callback fired exactly once.
        val registered = listener.registered.single()
        // The registered snapshot is still PENDING, while the final transaction with the same
        // identifier ends APPROVED.
        assertEquals(TransactionStatus.PENDING, registered.status)
        assertNotNull(registered.identifier)
        assertEquals(TransactionProcessDetailsState.APPROVED, details.state)
        with(transaction!!) {
            assertEquals(registered.identifier, identifier)
            assertEquals(TransactionStatus.APPROVED, status)
            assertEquals("12.00", amount.toPlainString())
            // "tok-4242" is 8 characters, so masking keeps the last four and replaces the other
            // four with stars.
            assertEquals(listOf(PaymentDetailsScheme.CYBERSOURCE_TOKEN, PaymentDetailsSource.MANUAL, "****4242"),
                with(paymentDetails) { listOf(scheme, source, maskedAccountNumber) })
        }
        // Index 1 is the update that follows the first recorded step; here it must show that the
        // provider is registering.
        assertEquals(TransactionProcessDetailsStateDetails.INITIALIZING_TRANSACTION_REGISTERING, listener.steps[1].stateDetails)
    }

    @Test
    fun `pays a transaction registered at the system beforehand with Alipay`() {
        val identifier = registerAtSystem("12.00")
        val listener = payRegistered(identifier)
        val (transaction, details) = listener.await()
        // Even when paying an existing identifier, the registered callback fires once, carrying
        // that same identifier.
        assertEquals(identifier, listener.registered.single().identifier)
        assertEquals(TransactionProcessDetailsStateDetails.INITIALIZING_TRANSACTION_QUERYING, listener.steps[1].stateDetails)
        assertEquals(TransactionProcessDetailsState.APPROVED, details.state)
        // Scheme and source come from the Alipay account parameters; "********1234" is
        // "shopper-1234" with its first 8 characters masked.
        assertEquals(listOf(identifier, TransactionStatus.APPROVED, PaymentDetailsScheme.ALIPAY, PaymentDetailsSource.QR_CODE, "********1234"),
            with(transaction!!) { listOf(this.identifier, status, paymentDetails.scheme, paymentDetails.source, paymentDetails.maskedAccountNumber) })
    }

    @Test
    fun `refusals end the process with their error`() {
        // WeChat Pay goes through pay(), so its 12.95 charge is registered by the provider before
        // it is declined.
        val weChat = AccountParameters.Builder().alternativePaymentMethod().weChatPay()
            .shopperAccountIdentifier(PaymentDetailsSource.QR_CODE, "wx-1").build()
        // This transaction is paid to completion first, so paying it a second time below must fail
        // as TRANSACTION_INVALID.
        val paid = registerAtSystem("3.00").also { payRegistered(it).await() }
        // Each process starts while the list is being built; each listener is paired with its
        // expected state and error type and awaited afterwards.
        listOf(
            pay("12.95", weChat) to (TransactionProcessDetailsState.DECLINED to ErrorType.TRANSACTION_DECLINED),
            payRegistered(registerAtSystem("7.90")) to (TransactionProcessDetailsState.DECLINED to ErrorType.TRANSACTION_DECLINED),
            payRegistered("no-such-transaction") to (TransactionProcessDetailsState.FAILED to ErrorType.TRANSACTION_REFERENCE_NOT_FOUND),
            payRegistered(paid) to (TransactionProcessDetailsState.FAILED to ErrorType.TRANSACTION_INVALID),
        ).forEach { (listener, expected) ->
            val (transaction, details) = listener.await()
            // Comparing pairs checks the state and the error type in one assertion.
            assertEquals(expected, details.state to details.error.errorType)
            // Only declines assert on the transaction; for FAILED cases the test makes no claim
            // about one.
            if (details.state == TransactionProcessDetailsState.DECLINED) {
                assertEquals(TransactionStatus.DECLINED, transaction!!.status)
                // For a decline, the transaction's own error repeats the process error.
                assertEquals(ErrorType.TRANSACTION_DECLINED, transaction.error.errorType)
            }
        }
    }
}
