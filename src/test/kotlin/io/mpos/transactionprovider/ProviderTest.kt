/*
 * Exercises a transaction provider against the test system: configuration synchronization and its
 * stored copy, failures from bad credentials, missing credentials or an unreachable server, and
 * the localization toolbox's amount, date and status-text formatting. Two helpers drive the
 * provider. `sync` hands a fresh `Result` to `synchronizeConfiguration`. `charge` starts a
 * one-euro token charge with a `RecordingListener` and returns the final process details from
 * `await()`. Each test builds its own provider from `TestSystem`. The unreachable-server test
 * changes a JVM-wide system property and restores it in a finally block.
 */
package io.mpos.transactionprovider

import io.mpos.errors.ErrorType
import io.mpos.errors.ErrorType.SDK_CONFIGURATION_MISSING
import io.mpos.provider.ProviderMode.TEST
import io.mpos.testing.RecordingListener
import io.mpos.testing.Result
import io.mpos.testing.TestSystem
import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.TransactionStatusDetailsCodes.APPROVED
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionType.CHARGE
import io.mpos.transactions.TransactionType.REFUND
import io.mpos.transactions.TransactionVerificationResult
import io.mpos.transactions.TransactionVerificationResult.NOT_PASSED
import io.mpos.transactions.TransactionVerificationResult.PASSED
import io.mpos.transactions.TransactionVerificationResults
import io.mpos.transactions.TransactionWorkflowType
import io.mpos.transactions.TransactionWorkflowType.GIFT_CARD
import io.mpos.transactions.TransactionWorkflowType.MOTO
import io.mpos.transactions.TransactionWorkflowType.POS
import io.mpos.transactions.account.AccountParameters
import io.mpos.transactions.parameters.TransactionParameters
import org.json.JSONObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.net.ServerSocket
import java.util.Locale

class ProviderTest {

    /**
     * Returns the `Result` holder itself rather than its outcome, so each test chooses `value()`
     * when it expects success or `error()` when it expects a failure.
     */
    private fun sync(provider: DefaultTransactionProvider) = Result().also { provider.synchronizeConfiguration(it) }

    /**
     * Keeps only the second element of `await()`, the final process details, because the tests
     * using this helper check the state and error rather than the transaction in the first
     * element.
     */
    private fun charge(provider: DefaultTransactionProvider) = RecordingListener().also {
        provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal("1.00"), Currency.EUR).build(),
            AccountParameters.Builder().token().shopperAccountIdentifier("tok-1").build(), it)
    }.await().second

    @Test
    fun `synchronizes and stores the merchant's configuration per mode and merchant`() {
        val provider = TestSystem.provider(TEST)
        // Deletes any earlier file first, so the read below can only see what this synchronization
        // wrote; the path nests the file under the mode directory and then the merchant
        // identifier.
        val file = TestSystem.storage.resolve("test/merchant-eur/configuration.json").apply { delete() }
        sync(provider).value<Unit>()
        // The merchant identifier becomes known to the provider once synchronization has
        // succeeded.
        assertEquals("merchant-eur", provider.merchantIdentifier)
        with(JSONObject(file.readText())) {
            // Joins the stored name, currency and offline limit into one string so a single
            // assertion covers all three and shows them together on mismatch.
            assertEquals("Corner Cafe EUR 100.00", "${getString("name")} ${getString("currency")} ${getString("offlineLimit")}")
            // The secret used to authenticate must not appear in the copy written to disk.
            assertFalse(has("secret"))
        }
    }

    @Test
    fun `a wrong secret fails authentication`() {
        // The wrong secret surfaces as an error delivered to the synchronization `Result`, not as
        // a thrown exception.
        assertEquals(ErrorType.SERVER_AUTHENTICATION_FAILED, sync(TestSystem.provider(TEST, secret = "wrong")).error().errorType)
    }

    @Test
    fun `work before credentials fails with SDK_CONFIGURATION_MISSING`() {
        // A provider built without credentials has no merchant identifier, and synchronization,
        // lookup and a charge all report the same missing-configuration error.
        val provider = TestSystem.unconfiguredProvider()
        assertNull(provider.merchantIdentifier)
        assertEquals(SDK_CONFIGURATION_MISSING, sync(provider).error().errorType)
        assertEquals(SDK_CONFIGURATION_MISSING, Result().also { provider.transactionModule.lookupTransaction("x", it) }.error().errorType)
        // The charge does not throw; its process ends in `FAILED` and carries the error in its
        // details.
        with(charge(provider)) {
            assertEquals(TransactionProcessDetailsState.FAILED, state)
            assertEquals(SDK_CONFIGURATION_MISSING, error.errorType)
        }
    }

    @Test
    fun `an unreachable system gives SERVER_UNAVAILABLE`() {
        val provider = TestSystem.provider(TEST)
        // Binding port 0 picks a free port, and closing the socket at once leaves a local port
        // where nothing listens, so connections to it are refused.
        val closed = ServerSocket(0).use { it.localPort }
        // The server address comes from a JVM-wide system property, so the old value is saved and
        // put back in finally to keep later tests pointed at the test system.
        val server = System.getProperty("io.mpos.server")
        System.setProperty("io.mpos.server", "http://localhost:$closed")
        try {
            assertEquals(ErrorType.SERVER_UNAVAILABLE, sync(provider).error().errorType)
            // A charge reaches the same refused address and reports the same error in its process
            // details.
            assertEquals(ErrorType.SERVER_UNAVAILABLE, charge(provider).error.errorType)
        } finally {
            System.setProperty("io.mpos.server", server)
        }
    }

    @Test
    fun `the toolbox formats with the provider's locale and the currency's fraction digits`() {
        val provider = TestSystem.provider(TEST)
        // The toolbox is fetched once and still follows later `setLocale` calls on the provider,
        // as the `getLocale` checks after each switch show.
        val toolbox = provider.localizationToolbox
        // Replaces no-break and narrow no-break spaces, which locale data may put into formatted
        // numbers, with ordinary spaces so the expected strings can be written plainly.
        fun amount(value: String, currency: Currency?) = toolbox.formatAmount(BigDecimal(value), currency)?.replace(Regex("[\u00a0\u202f]"), " ")
        val noon = 1709640000000L // 2024-03-05 12:00 UTC: the same day in every zone within 11 hours

        provider.setLocale(Locale.US)
        assertEquals(Locale.US, toolbox.getLocale())
        // A null amount gives null rather than an empty string.
        assertNull(toolbox.formatAmount(null, Currency.EUR))
        // Fraction digits follow the currency: 1234.6 in yen rounds to ¥1,235 with no decimals,
        // KWD shows three digits, and with no currency the number gets two decimals and no symbol.
        assertEquals(listOf("€1,234.50", "¥1,235", "KWD1,234.500", "1,234.50"),
            listOf(amount("1234.5", Currency.EUR), amount("1234.6", Currency.JPY), amount("1234.5", Currency.KWD), amount("1234.5", null)))
        assertEquals("Mar 5, 2024", toolbox.formatDate(noon))
        // The hour shown varies with the time zone in use, so only the shape is matched, with a
        // space or narrow no-break space before AM or PM; the message argument prints the actual
        // text if the match fails.
        assertTrue(toolbox.formatTimeAndDate(noon).matches(Regex("Mar 5, 2024, \\d{1,2}:\\d{2}[\\s\u202f][AP]M")), toolbox.formatTimeAndDate(noon))

        provider.setLocale(Locale.GERMANY)
        assertEquals(Locale.GERMANY, toolbox.getLocale())
        // Under the German locale the symbol or code moves after the number, and the grouping and
        // decimal separators swap.
        assertEquals(listOf("1.234,50 €", "1.234,500 KWD"), listOf(amount("1234.5", Currency.EUR), amount("1234.5", Currency.KWD)))
        assertEquals("05.03.2024", toolbox.formatDate(noon))
        // The German time uses a two-digit 24-hour clock with no AM or PM.
        assertTrue(toolbox.formatTimeAndDate(noon).matches(Regex("05\\.03\\.2024, \\d{2}:\\d{2}")), toolbox.formatTimeAndDate(noon))
    }

    /**
     * Stub verification results where every check passes unless a test overrides one by name, or
     * passes null to mean no result.
     */
    private class Results(
        private val zip: TransactionVerificationResult? = PASSED,
        private val street: TransactionVerificationResult? = PASSED,
        private val cvv: TransactionVerificationResult? = PASSED,
    ) : TransactionVerificationResults {
        override fun getAvsZipCodeResult() = zip
        override fun getAvsStreetResult() = street
        override fun getCvvResult() = cvv
    }

    @Test
    fun `information is the most specific text of the code, with notes for failed checks`() {
        val toolbox = TestSystem.provider(TEST).localizationToolbox
        val avs = "The address could not be verified."
        val cvv = "The card security code could not be verified."
        fun info(code: TransactionStatusDetailsCodes?, type: TransactionType?, workflow: TransactionWorkflowType?,
                 results: TransactionVerificationResults? = null) = toolbox.getInformation(code, type, workflow, results)

        // Pairs each actual text with its expected one and checks them in turn. The most specific
        // wording wins: refund- or workflow-specific text where it exists, otherwise the plain
        // text of the code, so a gift-card refund reads like any refund. Each check that did
        // `NOT_PASSED` appends its note, with zip and street both giving the address note;
        // `NOT_CHECKED` and null add nothing. With a null code only the notes remain, and with
        // neither code nor notes the result is null.
        listOf(
            info(APPROVED, CHARGE, POS) to "Approved",
            info(APPROVED, null, null) to "Approved",
            info(APPROVED, REFUND, POS) to "Refund approved",
            info(APPROVED, CHARGE, MOTO) to "Mail or telephone order approved",
            info(APPROVED, REFUND, GIFT_CARD) to "Refund approved",
            info(APPROVED, CHARGE, GIFT_CARD) to "Gift card payment approved",
            info(TransactionStatusDetailsCodes.DECLINED_PROCESSOR, REFUND, GIFT_CARD) to "Refund declined by the processor",
            info(TransactionStatusDetailsCodes.ABORTED_MERCHANT_ABORTED, CHARGE, POS) to "Aborted: merchant aborted",
            info(APPROVED, CHARGE, MOTO, Results()) to "Mail or telephone order approved",
            info(APPROVED, CHARGE, POS, Results(zip = NOT_PASSED)) to "Approved $avs",
            info(APPROVED, CHARGE, POS, Results(street = NOT_PASSED, cvv = NOT_PASSED)) to "Approved $avs $cvv",
            info(APPROVED, CHARGE, POS, Results(null, TransactionVerificationResult.NOT_CHECKED, null)) to "Approved",
            info(null, CHARGE, POS, Results(cvv = NOT_PASSED)) to cvv,
            info(null, CHARGE, POS) to null,
        ).forEach { (actual, expected) -> assertEquals(expected, actual) }
    }
}
