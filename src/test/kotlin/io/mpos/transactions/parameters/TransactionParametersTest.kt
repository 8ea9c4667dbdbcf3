/*
 * Checks TransactionParameters.Builder. Each transaction kind must come out with the expected
 * parameters type, transaction type, workflow, auto-capture flag and referenced transaction. The
 * tests also cover the builder's rules on capture amounts, EBT cashback and balance inquiries,
 * custom identifiers and metadata merging. They also build MOTO and EBT WorkflowConfiguration
 * objects and check their defaults and required fields. The parameter builders signal bad input
 * with MposRuntimeException. The EBT configuration builder is expected to throw
 * IllegalStateException for a field never set and IllegalArgumentException for a forbidden
 * combination.
 */
package io.mpos.transactions.parameters

import io.mpos.errors.ErrorType
import io.mpos.errors.MposRuntimeException
import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionWorkflowType.EBT
import io.mpos.transactions.TransactionWorkflowType.MOTO
import io.mpos.transactions.TransactionWorkflowType.POS
import io.mpos.transactions.parameters.EbtCategory.CASH
import io.mpos.transactions.parameters.EbtCategory.FOOD
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertDoesNotThrow
import org.junit.jupiter.api.assertThrows
import java.math.BigDecimal

class TransactionParametersTest {

    /**
     * Shared by the cases of a test. Each charge, refund and similar call is expected to start a
     * separate builder, so a cashback or workflow set in one assertion does not reach the next.
     */
    private val builder = TransactionParameters.Builder()
    private val ten = BigDecimal("10.00")
    private val eur = Currency.EUR

    /**
     * Sets all three EBT fields, because the EBT configuration builder refuses to build with any
     * of them missing.
     */
    private fun ebt(category: EbtCategory, voucher: Boolean = false, balanceInquiry: Boolean = false) =
        WorkflowConfiguration.Builder().ebt().category(category).isVoucher(voucher).isBalanceInquiry(balanceInquiry).build()

    @Test
    fun `builds the parameters of every transaction kind`() {
        val charge = builder.charge(ten, eur).subject("Coffee").customIdentifier("order-1").build()
        assertEquals("10.00 EUR Coffee order-1", with(charge) { "$amount $currency $subject $customIdentifier" })

        // kind, transaction type, workflow, auto capture, referenced transaction
        mapOf(
            charge to "CHARGE CHARGE POS true null",
            builder.refund("tx-1").amountAndCurrency(ten, eur).build() to "REFUND REFUND POS true tx-1",
            builder.refund(ten, eur).build() to "REFUND REFUND POS true null",
            builder.capture("tx-1").amountAndCurrency(ten, eur).build() to "CAPTURE null POS true tx-1",
            builder.adjustTip("tx-1", BigDecimal.ONE, eur).build() to "TIP_ADJUST null POS true tx-1",
            builder.activation(ten, eur).build() to "ACTIVATION ACTIVATION GIFT_CARD false null",
            builder.balanceInquiry().build() to "BALANCE_INQUIRY BALANCE_INQUIRY GIFT_CARD false null",
            builder.cashout().build() to "CASHOUT CASHOUT GIFT_CARD false null",
            builder.verification(eur).build() to "VERIFICATION VERIFICATION POS false null",
            builder.incrementalAuthorization("tx-1", ten, eur).build() to
                "INCREMENTAL_AUTHORIZATION INCREMENTAL_AUTHORIZATION POS false tx-1",
        ).forEach { (p, e) ->
            assertEquals(e, with(p) { "$parametersType $type $workflow $isAutoCapture $referencedTransactionIdentifier" })
        }
        // signum() is 0 for zero at any scale, so this checks that a verification carries a zero
        // amount without depending on how the zero is written.
        assertEquals(0, builder.verification(eur).build().amount.signum())
    }

    @Test
    fun `capture accepts only a positive amount or none`() {
        // Zero and negative capture amounts are both rejected; 0.01 below is the smallest amount
        // tried that passes.
        for (amount in listOf("0.00", "-1")) {
            assertThrows<MposRuntimeException> { builder.capture("tx-1").amountAndCurrency(BigDecimal(amount), eur).build() }
        }
        // Leaving out amountAndCurrency is accepted and leaves the amount null.
        assertNull(builder.capture("tx-1").build().amount)
        assertEquals(BigDecimal("0.01"), builder.capture("tx-1").amountAndCurrency(BigDecimal("0.01"), eur).build().amount)
    }

    @Test
    fun `EBT charges allow cashback only for CASH and no amount on a balance inquiry`() {
        val five = BigDecimal(5)
        // A FOOD charge with a cashback of 5 is rejected; cashback is expected only with the CASH
        // category.
        assertThrows<MposRuntimeException> { builder.charge(ten, eur).withCashback(five).workflow(ebt(FOOD)).build() }
        // A balance inquiry with a non-zero amount (10.00) is rejected.
        assertThrows<MposRuntimeException> { builder.charge(ten, eur).workflow(ebt(FOOD, balanceInquiry = true)).build() }
        // The default EBT configuration is a balance inquiry.
        assertThrows<MposRuntimeException> { builder.charge(ten, eur).workflow(EBT).build() }

        assertEquals(five, builder.charge(ten, eur).withCashback(five).workflow(ebt(CASH)).build().cashbackAmount)
        // A zero cashback passes for FOOD, so the rule must look at the amount, not merely at
        // whether cashback was set.
        assertDoesNotThrow { builder.charge(ten, eur).withCashback(BigDecimal.ZERO).workflow(ebt(FOOD)).build() }
        // A balance inquiry passes once the amount is zero.
        assertDoesNotThrow { builder.charge(BigDecimal.ZERO, eur).workflow(ebt(FOOD, balanceInquiry = true)).build() }
        // Outside EBT, cashback is not restricted.
        assertDoesNotThrow { builder.charge(ten, eur).withCashback(five).build() }
    }

    @Test
    fun `EBT refunds reject vouchers and balance inquiries without changing the builder`() {
        // One refund builder is used through the whole case, to show that rejected workflow calls
        // leave it unchanged.
        val refund = builder.refund(ten, eur)
        // The throw comes from workflow() itself, before any build(). Vouchers are refused for
        // refunds.
        assertThrows<MposRuntimeException> { refund.workflow(ebt(FOOD, voucher = true)) }
        assertThrows<MposRuntimeException> { refund.workflow(ebt(FOOD, balanceInquiry = true)) }
        // After the two rejected calls, the builder still has its default POS workflow, so a
        // failed call left no partial change.
        assertEquals(POS, refund.build().workflow)

        val params = refund.workflow(ebt(CASH)).build()
        // The stored configuration is compared with a freshly built one, so EBT configurations
        // need value equality.
        assertEquals(ebt(CASH), params.workflowConfiguration)
        assertEquals(EBT, params.workflow)
    }

    @Test
    fun `every builder rejects a blank or too long custom identifier`() {
        // Each lambda sets a custom identifier on a different kind of builder. The result type Any
        // only gives the lambdas one common type.
        val setters = listOf<(String) -> Any>(
            { builder.charge(ten, eur).customIdentifier(it) },
            { builder.refund("tx-1").customIdentifier(it) },
            { builder.refund(ten, eur).customIdentifier(it) },
            { builder.activation(ten, eur).customIdentifier(it) },
            { builder.balanceInquiry().customIdentifier(it) },
            { builder.cashout().customIdentifier(it) },
            { builder.verification(eur).customIdentifier(it) },
        )
        for (set in setters) {
            // The rejected identifiers are: empty, whitespace only, and 129 characters. Since no
            // build() runs, the setter itself must check.
            for (bad in listOf("", "   ", "x".repeat(129))) {
                val e = assertThrows<MposRuntimeException>("'$bad'") { set(bad) }
                // Besides the exception type, the error carried inside must be PARAMETER_INVALID.
                assertEquals(ErrorType.PARAMETER_INVALID, e.error.errorType)
            }
            // 128 characters is the longest identifier accepted.
            assertDoesNotThrow { set("x".repeat(128)) }
        }
    }

    @Test
    fun `charge metadata merges into a copy and later keys win`() {
        val first = mutableMapOf("a" to "1", "b" to "1")
        // Merge trace: a=1 and b=1 come first; partnerSolutionId adds its own key; merchantDetails
        // sets b=2 and m=x; taxDetails sets m=y and t=1; additional details set a=3. The null
        // metadata and the empty details then leave everything as it was.
        val params = builder.charge(ten, eur)
            .metadata(first)
            .partnerSolutionId("partner")
            .merchantDetails(mapOf("b" to "2", "m" to "x"))
            .taxDetails(mapOf("m" to "y", "t" to "1"))
            .additionalDetails(AdditionalDetailsParameters(mapOf("a" to "3")))
            .metadata(null)
            .additionalDetails(AdditionalDetailsParameters(emptyMap()))
            .build()
        // Later sources override earlier keys, and a null or empty map never clears entries set
        // before it.
        assertEquals(mapOf("a" to "3", "b" to "2", "m" to "y", "t" to "1", "partnerSolutionId" to "partner"), params.metadata)
        // The caller's map is untouched, so the builder must copy it rather than write into it.
        assertEquals(mapOf("a" to "1", "b" to "1"), first)
    }

    @Test
    fun `activation metadata replaces earlier metadata`() {
        // Without any metadata call, activation metadata is an empty map, not null.
        assertEquals(emptyMap<String, String>(), builder.activation(ten, eur).build().metadata)
        // Here a metadata call replaces everything set before, so a=1 disappears. Within one call
        // the maps merge left to right, so c becomes 2.
        val params = builder.activation(ten, eur)
            .metadata(mapOf("a" to "1"))
            .metadata(mapOf("b" to "1", "c" to "1"), mapOf("c" to "2"))
            .build()
        assertEquals(mapOf("b" to "1", "c" to "2"), params.metadata)
    }

    @Test
    fun `builds MOTO and EBT workflow configurations into a charge`() {
        // Only CVV and review are set; the address flag is expected to default to false.
        val moto = WorkflowConfiguration.Builder().moto().cvvRequired(true).reviewRequired(false).build()
        assertEquals(MOTO, builder.charge(ten, eur).workflow(moto).build().workflow)
        assertEquals("true false false", with(moto) { "$isCvvRequired $isAddressRequired $isReviewRequired" })
        // The workflow type alone replaces it with the MOTO defaults: review only.
        val byType = builder.charge(ten, eur).workflow(moto).workflow(MOTO).build().workflowConfiguration
        assertEquals("false false true", with(byType as MotoWorkflowConfiguration) { "$isCvvRequired $isAddressRequired $isReviewRequired" })

        val voucher = ebt(FOOD, voucher = true)
        assertEquals(EBT, builder.charge(ten, eur).workflow(voucher).build().workflow)
        // A FOOD voucher without balance inquiry is a valid configuration, and the charge's
        // workflow becomes EBT.
        assertEquals("FOOD true false", with(voucher) { "$category $isVoucher $isBalanceInquiry" })
    }

    @Test
    fun `EBT configuration needs every field and allows vouchers only for FOOD without balance inquiry`() {
        // A new EBT builder on each call, so each assertion leaves out exactly one field.
        val fresh = { WorkflowConfiguration.Builder().ebt() }
        // Category never set.
        assertThrows<IllegalStateException> { fresh().isVoucher(false).isBalanceInquiry(false).build() }
        // Voucher flag never set.
        assertThrows<IllegalStateException> { fresh().category(FOOD).isBalanceInquiry(false).build() }
        // Balance-inquiry flag never set.
        assertThrows<IllegalStateException> { fresh().category(FOOD).isVoucher(false).build() }
        // Vouchers are refused for CASH.
        assertThrows<IllegalArgumentException> { ebt(CASH, voucher = true) }
        // Vouchers are refused for a FOOD balance inquiry too.
        assertThrows<IllegalArgumentException> { ebt(FOOD, voucher = true, balanceInquiry = true) }
        // A balance inquiry on its own is allowed for CASH.
        assertDoesNotThrow { ebt(CASH, balanceInquiry = true) }
    }
}
