package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.shared.transactionprovider.processparameters.steps.tipping.AmountOrPercentage

import java.math.BigDecimal

/**
 * This builder allows creating a [TippingProcessStepParameters] object with [TippingParameters.BasicTippingParameters.Total] as its parts.
 *
 * This builder will result in a process step which asks the user for a total amount (original amount + tip);
 * the tip is the entered total minus the original (pre-tip) amount.
 *
 * ### Preventing 0 total
 *
 * By setting [zeroAmountDefaultsToTransactionAmount] each zero amount input may be automatically replaced by the existing transaction amount.
 * See [Total.zeroAmountDefaultsToTransactionAmount].
 *
 * ### Maximal "tip" part
 *
 * Either [maxTipAmount] or [maxTipPercentage] may be set to limit the "tip part"
 * (that is the total amount minus the amount without tip), but not both. See [Normal.maxTip].
 *
 * ### Preselected / suggested "tip part"
 *
 * Either [suggestedTipAmount] or [suggestedTipPercentage] may be set to suggest a tip value, but not both.
 *
 * See [Normal.suggestion].
 *
 * ### String customization
 *
 * For this builder class there are none available.
 *
 * @see [TippingProcessStepParameters]
 * @see [TippingParameters]
 */
class AskForTotalAmountStepParametersBuilder {

    /**
     * If set, indicates a desired amount as suggested tip value which may be prefilled into the payment process.
     */
    var suggestedTipAmount: BigDecimal? = null
        private set

    /**
     * If set, indicates a desired percentage as suggested tip value which may be prefilled into the payment process.
     */
    var suggestedTipPercentage: BigDecimal? = null
        private set

    /**
     * If enabled, a confirmation screen for adding a tip will be shown.
     */
    var showAddTipConfirmationScreen: Boolean = true
        /**
         * Defaults to true, unlike showTotalAmountConfirmationScreen and
         * zeroAmountDefaultsToTransactionAmount, which both default to false.
         */
        private set

    /**
     * If enabled, will show a transaction overview screen (including a re-enterable total) beforehand.
     */
    var showTotalAmountConfirmationScreen: Boolean = false
        private set

    /**
     * If set, indicates the amount of visible integer slots of the amount screen.
     * Otherwise defaults apply, see [BasicTippingParameters.Total.integerDigits] for further info.
     */
    var integerDigits: Int? = null
        private set

    /**
     * If set, indicates the amount of visible fraction slots of the amount screen.
     * Otherwise defaults apply, see [BasicTippingParameters.Total.fractionDigits] for further info.
     */
    var fractionDigits: Int? = null
        private set

    /**
     * If enabled, tries to prevent entering a zero total by using the transaction (initial) amount instead.
     *
     * @see TippingParameters.BasicTippingParameters.Total.zeroAmountDefaultsToTransactionAmount
     */
    var zeroAmountDefaultsToTransactionAmount: Boolean = false
        /**
         * Only passed through to Total. This builder itself never compares any amount with zero.
         */
        private set

    /**
     * Define a fixed max tip amount.
     *
     * @param maxTipAmount maximal amount that may be entered or prefilled as a tip.
     *
     * @see TippingParameters.BasicTippingParameters.Normal.maxTip
     */
    var maxTipAmount: BigDecimal? = null
        private set

    /**
     * Define a dynamic max tip value, as a percentage.
     *
     * @param maxTipPercentage the maximal percentage that may be entered or prefilled as a tip.
     *
     * @see TippingParameters.BasicTippingParameters.Normal.maxTip
     */
    var maxTipPercentage: BigDecimal? = null
        private set

    /**
     * Shorthand for [suggestedTipAmount], see [AskForTotalAmountStepParametersBuilder.suggestedTipAmount] for details.
     */
    fun suggestedTipAmount(suggestedTipAmount: BigDecimal?) = apply {
        this.suggestedTipAmount = suggestedTipAmount
    }

    /**
     * Shorthand for [suggestedTipPercentage], see [AskForTotalAmountStepParametersBuilder.suggestedTipPercentage] for details.
     */
    fun suggestedTipPercentage(suggestedPercentage: BigDecimal?) = apply {
        this.suggestedTipPercentage = suggestedPercentage
    }

    /**
     * Shorthand for [showAddTipConfirmationScreen], see [AskForTotalAmountStepParametersBuilder.showAddTipConfirmationScreen] for details.
     */
    fun showAddTipConfirmationScreen(showAddTipConfirmationScreen: Boolean) = apply {
        this.showAddTipConfirmationScreen = showAddTipConfirmationScreen
    }

    /**
     * Shorthand for [showTotalAmountConfirmationScreen], see [AskForTotalAmountStepParametersBuilder.showTotalAmountConfirmationScreen] for details.
     */
    fun showTotalAmountConfirmationScreen(showTotalAmountConfirmationScreen: Boolean) = apply {
        this.showTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen
    }

    /**
     * Shorthand for [zeroAmountDefaultsToTransactionAmount], see [AskForTotalAmountStepParametersBuilder.zeroAmountDefaultsToTransactionAmount] for details.
     */
    fun zeroAmountDefaultsToTransactionAmount(zeroAmountDefaultsToTransactionAmount: Boolean) = apply {
        // When enabled, a zero input is replaced by the transaction amount. The total then equals
        // the pre-tip amount, so the tip part is zero. For example, 0.00 entered on a 10.00 sale
        // becomes 10.00, with a tip of 0.00.
        this.zeroAmountDefaultsToTransactionAmount = zeroAmountDefaultsToTransactionAmount
    }

    /**
     * Shorthand for [integerDigits] and [fractionDigits], see [AskForTotalAmountStepParametersBuilder.integerDigits] and [AskForTotalAmountStepParametersBuilder.fractionDigits] for details.
     */
    fun numberFormat(integerDigits: Int, fractionDigits: Int) = apply {
        // Both digit counts are always set together. If this is never called, both stay null and
        // Total applies its own defaults.
        this.integerDigits = integerDigits
        this.fractionDigits = fractionDigits
    }

    /**
     * Shorthand for [maxTipAmount], see [AskForTotalAmountStepParametersBuilder.maxTipAmount] for details.
     */
    fun maxTipAmount(maxTipAmount: BigDecimal?) = apply {
        // Passing null clears an earlier limit, so a caller can switch to maxTipPercentage without
        // failing the check in build.
        this.maxTipAmount = maxTipAmount
    }

    /**
     * Shorthand for [maxTipPercentage], see [AskForTotalAmountStepParametersBuilder.maxTipPercentage] for details.
     */
    fun maxTipPercentage(maxTipPercentage: BigDecimal?) = apply {
        this.maxTipPercentage = maxTipPercentage
    }

    /**
     * Builds the [TippingProcessStepParameters] of the current specifications.
     */
    fun build(): TippingProcessStepParameters {
        // Setting both tip limits is rejected only here, as an MposRuntimeException wrapping
        // InvalidParameterError. This happens before any parameters are created.
        if (maxTipAmount != null && maxTipPercentage != null) {
            throw MposRuntimeException(InvalidParameterError("only one of the two should be used, but not both: maxTipAmount, maxTipPercentage"))
        }

        // The suggestion is exclusive in the same way, which guarantees that the when blocks below
        // see at most one non-null value each.
        if (suggestedTipAmount != null && suggestedTipPercentage != null) {
            throw MposRuntimeException(InvalidParameterError("only one of the two should be used, but not both: suggestedTipAmount, suggestedTipPercentage"))
        }

        // The limit applies to the tip part, meaning the entered total minus the pre-tip amount,
        // not to the total itself. null means no maximum is passed on. The !! is needed because
        // mutable properties are not smart-cast.
        val maximum = when {
            maxTipAmount != null -> AmountOrPercentage.Amount(maxTipAmount!!)
            maxTipPercentage != null -> AmountOrPercentage.Percentage(maxTipPercentage!!)
            else -> null
        }

        // A fixed suggestion becomes Amount, a share becomes Percentage, and null is used when
        // neither is set.
        val suggested = when {
            suggestedTipAmount != null -> AmountOrPercentage.Amount(suggestedTipAmount!!)
            suggestedTipPercentage != null -> AmountOrPercentage.Percentage(suggestedTipPercentage!!)
            else -> null
        }

        // Compared with Normal, this adds only zeroAmountDefaultsToTransactionAmount. The tip is
        // derived from the total: a total of 12.00 entered on a 10.00 sale gives a tip of 2.00.
        val total = TippingParameters.BasicTippingParameters.Total(
            maxTip = maximum,
            suggestedTip = suggested,
            isShowAddTipConfirmationScreen = showAddTipConfirmationScreen,
            isShowTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen,
            isZeroAmountDefaultsToTransactionAmount = zeroAmountDefaultsToTransactionAmount,
            integerDigits = integerDigits,
            fractionDigits = fractionDigits
        )
        return TippingProcessStepParameters(total)
    }
}
