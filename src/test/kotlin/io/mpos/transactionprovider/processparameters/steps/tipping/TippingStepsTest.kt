/*
 * Checks the tipping step builders. Each askFor… builder yields a step with its own tip type,
 * limits and confirmation-screen flags. Conflicting, negative or empty-range settings must make
 * the builder throw MposRuntimeException. A fixed percentage tip must be cut down to the
 * currency's fraction digits. One builder, steps, is reused for many cases within a test, and the
 * expected defaults show that each askFor… call must begin with fresh values rather than keep
 * settings from an earlier call.
 */
package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.errors.MposRuntimeException
import io.mpos.transactionprovider.processparameters.TransactionProcessParameters
import io.mpos.transactionprovider.processparameters.steps.ProcessStepParametersType
import io.mpos.transactions.Currency
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertDoesNotThrow
import org.junit.jupiter.api.assertThrows
import java.math.BigDecimal

class TippingStepsTest {

    /**
     * Reused across the cases of a test. For example, askForPercentageAmount().build() is expected
     * to give the 0 to 100 defaults even after an earlier call on the same object set 5 and 25.
     */
    private val steps = TippingProcessStepParameters.Builder()
    /**
     * Builds from a string so the scale is kept: d("5.00") has scale 2 and prints as 5.00. The
     * string comparisons depend on this, and so does assertEquals, because BigDecimal.equals also
     * compares scale.
     */
    private fun d(value: String) = BigDecimal(value)

    @Test
    fun `a tip amount step joins the transaction process parameters`() {
        // askForTipAmount gives tip type NORMAL. Only amount limits are set, so both percentage
        // getters are expected to be null. The add-tip confirmation screen is expected to be on by
        // default.
        val step = steps.askForTipAmount().maxTipAmount(d("5.00")).suggestedTipAmount(d("1.00")).build()
        // The step is expected to be the only member of the process's steps set.
        val process = TransactionProcessParameters.Builder().addStep(step).build()
        assertEquals(setOf(step), process.steps)
        assertEquals(ProcessStepParametersType.TIPPING, step.getType())
        // Joining every getter into one string lets one assertion show all fields; unset
        // percentages print as "null". The amounts keep the scale they were given, 5.00 and 1.00.
        assertEquals("NORMAL 5.00 null 1.00 null true", with(step) {
            "${getTipType()} ${getMaxTipAmount()} ${getMaxTipPercentage()} ${getSuggestedAmount()} ${getSuggestedTipPercentage()} ${isShowAddTipConfirmationScreen()}"
        })
    }

    @Test
    fun `each tipping builder gives its tip type and limits`() {
        // numberFormat(4, 2) takes integer digits first and fraction digits second, as
        // getIntegerDigits and getFractionDigits show at the end of the expected string.
        val total = steps.askForTotalAmount().maxTipPercentage(d("20")).suggestedTipPercentage(d("10"))
            .zeroAmountDefaultsToTransactionAmount(true).showTotalAmountConfirmationScreen(true).numberFormat(4, 2).build()
        // The add-tip confirmation screen was never set here, yet it is expected to be true, its
        // default.
        assertEquals("TOTAL null 20 null 10 true true true 4 2", with(total) {
            "${getTipType()} ${getMaxTipAmount()} ${getMaxTipPercentage()} ${getSuggestedAmount()} ${getSuggestedTipPercentage()} " +
                "${isShowAddTipConfirmationScreen()} ${isShowTotalAmountConfirmationScreen()} " +
                "${isZeroAmountDefaultsToTransactionAmount()} ${getIntegerDigits()} ${getFractionDigits()}"
        })

        val percentage = steps.askForPercentageAmount().minPercentage(d("5")).maxPercentage(d("25")).showTotalAmountConfirmationScreen(true).build()
        assertEquals("PERCENTAGE true", "${percentage.getTipType()} ${percentage.isShowTotalAmountConfirmationScreen()}")
        // The comparison is of whole parameter objects, so it relies on Percentage's equals. The
        // order is minimum, maximum, then the total-screen flag.
        assertEquals(TippingParameters.Percentage(d("5"), d("25"), true), percentage.parameters)
        // With nothing set, the range is 0 to 100. The two-argument Percentage leaves the flag to
        // its own default, which must match what the builder produces.
        assertEquals(TippingParameters.Percentage(d("0"), d("100")), steps.askForPercentageAmount().build().parameters)

        val choice = steps.askForPercentageChoice().percentages(d("5.0"), d("10"), d("12.50"))
            .custom(CustomTipParametersBuilder().maxTipAmount(d("8"))).showTotalAmountConfirmationScreen(true).build()
        assertEquals("PERCENTAGE_CHOICE true", "${choice.getTipType()} ${choice.isShowTotalAmountConfirmationScreen()}")
        // The maximum given to the custom sub-builder is expected to show through the step's own
        // getMaxTipAmount.
        assertEquals(d("8"), choice.getMaxTipAmount())
        val parameters = choice.parameters as TippingParameters.PercentageChoice
        // The percentages are expected without trailing zeros: 5.0 becomes 5 and 12.50 becomes
        // 12.5. The total-screen flag set on the choice builder is expected inside
        // customParameters too, although the custom builder never set it.
        assertEquals("5 10 12.5 true", with(parameters) { "$percentage1 $percentage2 $percentage3 ${customParameters.isShowTotalAmountConfirmationScreen}" })
        val defaults = steps.askForPercentageChoice().build().parameters as TippingParameters.PercentageChoice
        // With no percentages given, the three choices default to 10, 15 and 20.
        assertEquals("10 15 20", with(defaults) { "$percentage1 $percentage2 $percentage3" })

        val fixed = steps.askForFixedPercentageAmount().fixedPercentage(d("15.00")).build()
        assertEquals(TipType.FIXED_PERCENTAGE, fixed.getTipType())
        // 15.00 is expected to equal Fixed(15), so the fixed percentage must lose its trailing
        // zeros before being stored. Otherwise BigDecimal.equals would fail on the scale.
        assertEquals(TippingParameters.Fixed(d("15")), fixed.parameters)
        // The fixed percentage defaults to 10 when none is set.
        assertEquals(TippingParameters.Fixed(d("10")), steps.askForFixedPercentageAmount().build().parameters)
    }

    @Test
    fun `tipping builders reject conflicting and out of range values`() {
        // Each lambda must throw. The cases are: an amount and a percentage set for the same
        // limit; negative values; zero integer digits or negative fraction digits; a minimum not
        // below the maximum; a negative choice; and a custom maximum percentage of 15, below the
        // highest default choice of 20. The last custom cases call no build(), so their conflict
        // must already be rejected while the custom builder is passed in.
        val rejected = listOf(
            { steps.askForTipAmount().maxTipAmount(d("5")).maxTipPercentage(d("10")).build() },
            { steps.askForTipAmount().suggestedTipAmount(d("1")).suggestedTipPercentage(d("10")).build() },
            { steps.askForTotalAmount().maxTipAmount(d("5")).maxTipPercentage(d("10")).build() },
            { steps.askForTotalAmount().suggestedTipAmount(d("1")).suggestedTipPercentage(d("10")).build() },
            { steps.askForTipAmount().maxTipAmount(d("-0.01")).build() },
            { steps.askForTipAmount().suggestedTipPercentage(d("-1")).build() },
            { steps.askForTotalAmount().maxTipPercentage(d("-1")).build() },
            { steps.askForTipAmount().numberFormat(0, 2).build() },
            { steps.askForTotalAmount().numberFormat(3, -1).build() },
            { steps.askForPercentageAmount().minPercentage(d("-1")).build() },
            { steps.askForPercentageAmount().maxPercentage(d("-1")).build() },
            { steps.askForPercentageAmount().minPercentage(d("10")).maxPercentage(d("10")).build() },
            { steps.askForPercentageAmount().minPercentage(d("20")).maxPercentage(d("10")).build() },
            { steps.askForPercentageChoice().percentages(d("-1"), d("10"), d("15")).build() },
            { steps.askForPercentageChoice().custom(CustomTipParametersBuilder().maxTipPercentage(d("15"))).build() },
            { steps.askForPercentageChoice().custom(CustomTipParametersBuilder().maxTipAmount(d("1")).maxTipPercentage(d("15"))) },
            { steps.askForPercentageChoice().custom(CustomTipParametersBuilder().suggestedTipAmount(d("1")).suggestedTipPercentage(d("15"))) },
            { steps.askForFixedPercentageAmount().fixedPercentage(d("-1")).build() },
        )
        // The case index in the message tells which lambda failed to throw.
        rejected.forEachIndexed { i, build -> assertThrows<MposRuntimeException>("case $i") { build() } }

        // Boundaries that are allowed: zero values and a choice equal to the custom maximum.
        assertDoesNotThrow { steps.askForTipAmount().maxTipAmount(d("0")).numberFormat(1, 0).build() }
        // The minimum only has to be strictly below the maximum; a gap of 0.1 is enough.
        assertDoesNotThrow { steps.askForPercentageAmount().minPercentage(d("0")).maxPercentage(d("0.1")).build() }
        // A custom maximum percentage equal to the highest default choice, 20, is accepted,
        // whereas 15 is rejected above.
        assertDoesNotThrow { steps.askForPercentageChoice().custom(CustomTipParametersBuilder().maxTipPercentage(d("20"))).build() }
        assertDoesNotThrow { steps.askForFixedPercentageAmount().fixedPercentage(d("0")).build() }
        // Switching limits by clearing the first one builds.
        assertEquals(d("10"), steps.askForTipAmount().maxTipAmount(d("5")).maxTipAmount(null).maxTipPercentage(d("10")).build().getMaxTipPercentage())
    }

    @Test
    fun `a fixed percentage tip is cut down to the currency's fraction digits`() {
        // A 15 percent fixed tip, applied below to amounts in currencies with 2, 0 and 3 fraction
        // digits.
        val fixed = TippingParameters.Fixed(d("15"))
        // EUR: 10.01 × 0.15 = 1.5015, giving 1.50 and a total of 11.51. JPY: 1010 × 0.15 = 151.5,
        // giving 151; half-up or half-even rounding would give 152, so the tip is truncated. KWD:
        // 10.006 × 0.15 = 1.5009, giving 1.500 and a total of 11.506.
        for ((currency, amount, tipAndTotal) in listOf(
            Triple(Currency.EUR, "10.01", "1.50" to "11.51"),
            Triple(Currency.JPY, "1010", "151" to "1161"),
            Triple(Currency.KWD, "10.006", "1.500" to "11.506"),
        )) {
            // The expected values carry the currency's scale (1.50, 151, 1.500). Because
            // BigDecimal.equals compares scale, the tip must come back at exactly that scale.
            assertEquals(d(tipAndTotal.first), fixed.getTipAmount(d(amount), currency), "$currency")
            assertEquals(d(tipAndTotal.second), fixed.getTotalAmount(d(amount), currency), "$currency")
        }
    }
}
