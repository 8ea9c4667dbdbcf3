/*
 * Tests amendments of finished transactions through provider.amendTransaction in TEST mode:
 * refunds, captures, tip adjustments and incremental authorizations. Each test first makes an
 * approved token charge with charge(), optionally configured through the ChargeBuilder lambda, for
 * example with autoCapture(false) or tipAdjustable(true). It then builds amendment parameters from
 * the shared builder that refer to that charge's identifier. amended() requires the amendment to
 * be APPROVED and returns the original transaction as updated, while amend() returns the raw pair
 * so that refusals can be checked. Later states are also read back with lookupTransaction through
 * the transaction module.
 */
package io.mpos.transactionprovider

import io.mpos.errors.ErrorType
import io.mpos.provider.ProviderMode.TEST
import io.mpos.testing.RecordingListener
import io.mpos.testing.Result
import io.mpos.testing.TestSystem
import io.mpos.transactions.Currency.EUR
import io.mpos.transactions.RefundDetailsProcess
import io.mpos.transactions.RefundDetailsStatus
import io.mpos.transactions.TipAdjustStatus
import io.mpos.transactions.Transaction
import io.mpos.transactions.TransactionStatus
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionTypeDetailsCode
import io.mpos.transactions.account.AccountParameters
import io.mpos.transactions.parameters.ChargeBuilder
import io.mpos.transactions.parameters.TransactionParameters
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigDecimal

class AmendTest {

    private val provider = TestSystem.provider(TEST)
    /**
     * One Builder instance supplies every set of parameters in a test.
     */
    private val builder = TransactionParameters.Builder()

    /**
     * The default amount of 20.00 is the base that the partial refund, capture, tip and increment
     * amounts below are measured against.
     */
    private fun charge(amount: String = "20.00", configure: ChargeBuilder.() -> Unit = {}): Transaction = RecordingListener().also {
        // The charge must come back APPROVED, so every amendment starts from an approved
        // transaction; first!! fails if no transaction was given.
        provider.startTransaction(builder.charge(BigDecimal(amount), EUR).apply(configure).build(),
            AccountParameters.Builder().token().shopperAccountIdentifier("tok-1").build(), it)
    }.await().first!!.also { assertEquals(TransactionStatus.APPROVED, it.status) }

    /**
     * Returns the (transaction, details) pair unchecked, for the refusal cases.
     */
    private fun amend(parameters: TransactionParameters) =
        RecordingListener().also { provider.amendTransaction(parameters, it) }.await()

    /** The original transaction as the approved amendment gives it back. */
    private fun amended(parameters: TransactionParameters): Transaction = amend(parameters).let { (transaction, details) ->
        assertEquals(TransactionProcessDetailsState.APPROVED, details.state, "${details.error}")
        // A missing transaction on an approved amendment fails the test here.
        transaction!!
    }

    /**
     * Parses the string only; the currency is always passed separately as EUR.
     */
    private fun String.eur() = BigDecimal(this)

    @Test
    fun `refunds a charge in part, then what is left`() {
        // A 20.00 charge, so a 5.00 refund leaves 15.00 refundable.
        val charge = charge()
        // An amount below the charge makes this a partial refund, and the updated original reports
        // PARTIALLY_REFUNDED.
        with(amended(builder.refund(charge.identifier).amountAndCurrency("5.00".eur(), EUR).build()).refundDetails) {
            assertEquals(RefundDetailsStatus.PARTIALLY_REFUNDED, status)
            assertTrue(process.contains(RefundDetailsProcess.PARTIAL_REFUND))
            // After the first refund, exactly one refund transaction is attached.
            with(refundTransactions.single()) {
                assertEquals(listOf("5.00", TransactionType.REFUND, TransactionStatus.APPROVED, TransactionTypeDetailsCode.REFUND_AFTER_CLEARING),
                    listOf(amount.toPlainString(), type, status, code))
            }
        }
        // A refund without an amount takes what is left: 20.00 − 5.00 = 15.00, which shows up as
        // the second refund.
        val refunded = amended(builder.refund(charge.identifier).build())
        with(refunded.refundDetails) {
            assertEquals(RefundDetailsStatus.REFUNDED, status)
            // Once fully refunded, no further refund process is offered.
            assertTrue(process.isEmpty())
            assertEquals(listOf("5.00", "15.00"), refundTransactions.map { it.amount.toPlainString() })
        }
        // Result collects the lookup callback; value<Transaction>() gives the looked-up second
        // refund.
        val refund = Result().also { provider.transactionModule.lookupTransaction(refunded.refundDetails.refundTransactions[1].identifier, it) }
            .value<Transaction>()
        // The refund transaction points back to the charge it refunded.
        assertEquals(charge.identifier, refund.referencedTransactionIdentifier)
    }

    @Test
    fun `captures an authorization with the amount given`() {
        // autoCapture(false) leaves the charge authorized but not captured.
        val authorization = charge { autoCapture(false) }
        assertFalse(authorization.isCaptured)
        // Captures 15.00 of the 20.00 authorized; the captured transaction then reports 15.00 as
        // its amount.
        val captured = amended(builder.capture(authorization.identifier).amountAndCurrency("15.00".eur(), EUR).build())
        assertTrue(captured.isCaptured)
        assertEquals("15.00", captured.amount.toPlainString())
    }

    @Test
    fun `adjusts the tip of a tip adjustable charge`() {
        // Only a charge built with tipAdjustable(true) starts as ADJUSTABLE.
        val charge = charge { tipAdjustable(true) }
        assertEquals(TipAdjustStatus.ADJUSTABLE, charge.details.tipAdjustStatus)
        // Adjusting by 2.50 raises the amount to 20.00 + 2.50 = 22.50 and records 2.50 as the
        // included tip.
        val adjusted = amended(builder.adjustTip(charge.identifier, "2.50".eur(), EUR).build())
        assertEquals(listOf("22.50", "2.50", TipAdjustStatus.ADJUSTED),
            listOf(adjusted.amount.toPlainString(), adjusted.details.includedTipAmount.toPlainString(), adjusted.details.tipAdjustStatus))
    }

    @Test
    fun `raises the amount of an uncaptured authorization`() {
        val authorization = charge { autoCapture(false) }
        // The first increment must be approved before the second is sent; both apply to the same
        // authorization.
        amended(builder.incrementalAuthorization(authorization.identifier, "5.00".eur(), EUR).build())
        val raised = amended(builder.incrementalAuthorization(authorization.identifier, "1.50".eur(), EUR).build())
        // 20.00 + 5.00 + 1.50 = 26.50.
        assertEquals("26.50", raised.amount.toPlainString())
        // Increments are kept in the order they were made, and the last one is an approved
        // INCREMENTAL_AUTHORIZATION.
        with(raised.incrementalAuthorizationDetails.incrementalAuthorizations) {
            assertEquals(listOf("5.00", "1.50"), map { it.amount.toPlainString() })
            assertEquals(listOf(TransactionStatus.APPROVED, TransactionType.INCREMENTAL_AUTHORIZATION), listOf(last().status, last().type))
        }
    }

    @Test
    fun `refusals reach the listener as FAILED with their error type`() {
        // Each identifier below is brought into the state that a particular refusal needs before
        // any refused amendment is tried.
        val captured = charge().identifier
        val refunded = charge().identifier.also { amended(builder.refund(it).build()) }
        // A 10.00 authorization, so a capture of 10.01 exceeds it by one cent.
        val authorization = charge("10.00") { autoCapture(false) }.identifier
        val capturedLater = charge { autoCapture(false) }.identifier.also { amended(builder.capture(it).build()) }
        val tipAdjusted = charge { tipAdjustable(true) }.identifier.also { amended(builder.adjustTip(it, BigDecimal.ONE, EUR).build()) }
        // Cases in order: a refund one cent above the 20.00 charge; a second refund; a second
        // capture; an over-capture; a second tip adjustment; a tip on a non-adjustable charge; an
        // increment on a captured charge; an unknown reference; and a refund without any reference
        // passed to amendTransaction.
        listOf(
            builder.refund(captured).amountAndCurrency("20.01".eur(), EUR).build() to ErrorType.TRANSACTION_ERROR_INVALID_TRANSACTION_REQUEST,
            builder.refund(refunded).build() to ErrorType.TRANSACTION_ERROR_ALREADY_REFUNDED,
            builder.capture(capturedLater).build() to ErrorType.TRANSACTION_ERROR_ALREADY_CAPTURED,
            builder.capture(authorization).amountAndCurrency("10.01".eur(), EUR).build() to ErrorType.TRANSACTION_DECLINED_CAPTURE_EXCEEDS_AUTHORIZED,
            builder.adjustTip(tipAdjusted, BigDecimal.ONE, EUR).build() to ErrorType.TRANSACTION_ERROR_TIP_ALREADY_ADJUSTED,
            builder.adjustTip(captured, BigDecimal.ONE, EUR).build() to ErrorType.TRANSACTION_ERROR_TIP_CANNOT_BE_ADJUSTED,
            builder.incrementalAuthorization(capturedLater, BigDecimal.ONE, EUR).build() to ErrorType.INCREMENTAL_AUTH_NOT_POSSIBLE,
            builder.refund("unknown").build() to ErrorType.TRANSACTION_REFERENCE_NOT_FOUND,
            builder.refund("1.00".eur(), EUR).build() to ErrorType.PARAMETER_INVALID,
        ).forEach { (parameters, expected) ->
            val details = amend(parameters).second
            // The expected type is the assertion message, so a failure names its case; error?.
            // allows for details without an error.
            assertEquals(TransactionProcessDetailsState.FAILED to expected, details.state to details.error?.errorType, "$expected")
        }
        // a refused refund leaves the original as it was
        val original = Result().also { provider.transactionModule.lookupTransaction(captured, it) }.value<Transaction>()
        // The charge named captured faced only the 20.01 refund and the tip adjustment, both
        // refused.
        assertEquals(RefundDetailsStatus.REFUNDABLE to "20.00", original.refundDetails.status to original.amount.toPlainString())
    }
}
