package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.shared.transactionprovider.processparameters.steps.tipping.AmountOrPercentage

import java.math.BigDecimal

/**
 * This builder allows creating a [TippingProcessStepParameters] object with [TippingParameters.BasicTippingParameters.Normal] as its parts.
 *
 * This builder will result in a process step which asks the user for a tip amount which the SDK uses "as is".
 *
 * ### Maximal tip
 *
 * Either [maxTipAmount] or [maxTipPercentage] may be set to limit the tip, but not both. See [Normal.maxTip].
 *
 * ### String customization
 *
 * For this builder class there are none available.
 *
 * @see [TippingProcessStepParameters]
 * @see [TippingParameters]
 */
class AskForTipAmountStepParametersBuilder {

    /**
     * If set, indicates a fixed value as suggested tip value which may be prefilled into the payment process.
     */
    var suggestedTipAmount: BigDecimal? = null
        private set

    /**
     * If set, indicates a percentage value that may be prefilled into the payment process.
     */
    var suggestedTipPercentage: BigDecimal? = null
        private set

    /**
     * If enabled, a confirmation screen for adding a tip will be shown.
     */
    var showAddTipConfirmationScreen: Boolean = true
        /**
         * Defaults to true, unlike showTotalAmountConfirmationScreen, which defaults to false.
         */
        private set

    /**
     * If enabled, will show a transaction overview screen (including a re-enterable tip) beforehand.
     */
    var showTotalAmountConfirmationScreen: Boolean = false
        private set

    /**
     * If set, indicates the amount of visible integer slots of the amount screen.
     * Otherwise defaults apply, see [TippingParameters.BasicTippingParameters.Normal.integerDigits] for further info.
     */
    var integerDigits: Int? = null
        private set

    /**
     * If set, indicates the amount of visible fraction slots of the amount screen.
     * Otherwise defaults apply, see [TippingParameters.BasicTippingParameters.Normal.fractionDigits] for further info.
     */
    var fractionDigits: Int? = null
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
     * Shorthand for [suggestedTipAmount], see [AskForTipAmountStepParametersBuilder.suggestedTipAmount] for details.
     */
    fun suggestedTipAmount(suggestedTipAmount: BigDecimal?) = apply {
        this.suggestedTipAmount = suggestedTipAmount
    }

    /**
     * Shorthand for [suggestedTipPercentage], see [AskForTipAmountStepParametersBuilder.suggestedTipPercentage] for details.
     */
    fun suggestedTipPercentage(suggestedPercentage: BigDecimal?) = apply {
        this.suggestedTipPercentage = suggestedPercentage
    }

    /**
     * Shorthand for [showAddTipConfirmationScreen], see [AskForTipAmountStepParametersBuilder.showAddTipConfirmationScreen] for details.
     */
    fun showAddTipConfirmationScreen(showAddTipConfirmationScreen: Boolean) = apply {
        this.showAddTipConfirmationScreen = showAddTipConfirmationScreen
    }

    /**
     * Shorthand for [integerDigits] and [fractionDigits], see [AskForTipAmountStepParametersBuilder.integerDigits] and [AskForTipAmountStepParametersBuilder.fractionDigits] for details.
     */
    fun numberFormat(integerDigits: Int, fractionDigits: Int) = apply {
        // Both digit counts are always set together, so one cannot be given without the other. If
        // numberFormat is never called, both stay null and Normal applies its own defaults.
        this.integerDigits = integerDigits
        this.fractionDigits = fractionDigits
    }

    /**
     * Shorthand for [showTotalAmountConfirmationScreen], see [AskForTipAmountStepParametersBuilder.showTotalAmountConfirmationScreen] for details.
     */
    fun showTotalAmountConfirmationScreen(showTotalAmountConfirmationScreen: Boolean) = apply {
        this.showTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen
    }

    /**
     * Shorthand for [maxTipAmount], see [AskForTipAmountStepParametersBuilder.maxTipAmount] for details.
     */
    fun maxTipAmount(maxTipAmount: BigDecimal?) = apply {
        // Passing null clears an earlier limit. This is how a caller switches from maxTipAmount to
        // maxTipPercentage without failing the check in build.
        this.maxTipAmount = maxTipAmount
    }

    /**
     * Shorthand for [maxTipPercentage], see [AskForTipAmountStepParametersBuilder.maxTipPercentage] for details.
     */
    fun maxTipPercentage(maxTipPercentage: BigDecimal?) = apply {
        this.maxTipPercentage = maxTipPercentage
    }

    /**
     * Builds the [TippingProcessStepParameters] of the current specifications.
     */
    fun build(): TippingProcessStepParameters {
        // Setting both limits is rejected only here, as an MposRuntimeException wrapping
        // InvalidParameterError. The setters accept either value freely, so a conflict surfaces at
        // build.
        if (maxTipAmount != null && maxTipPercentage != null) {
            throw MposRuntimeException(InvalidParameterError("only one of the two should be used, but not both: maxTipAmount, maxTipPercentage"))
        }

        // The same exclusivity applies to the suggestion. Both checks run before any mapping, so
        // the when blocks below never have to drop a second value.
        if (suggestedTipAmount != null && suggestedTipPercentage != null) {
            throw MposRuntimeException(InvalidParameterError("only one of the two should be used, but not both: suggestedTipAmount, suggestedTipPercentage"))
        }

        // At most one limit is non-null at this point. An amount becomes Amount, a percentage
        // becomes Percentage, and null means no maximum is passed on. The !! is needed because a
        // mutable property is not smart-cast after its null check.
        val maximum = when {
            maxTipAmount != null -> AmountOrPercentage.Amount(maxTipAmount!!)
            maxTipPercentage != null -> AmountOrPercentage.Percentage(maxTipPercentage!!)
            else -> null
        }

        // The suggestion is mapped the same way: a fixed value becomes Amount, a share becomes
        // Percentage, and null is used when neither is set.
        val suggested = when {
            suggestedTipAmount != null -> AmountOrPercentage.Amount(suggestedTipAmount!!)
            suggestedTipPercentage != null -> AmountOrPercentage.Percentage(suggestedTipPercentage!!)
            else -> null
        }

        val normal = TippingParameters.BasicTippingParameters.Normal(
            maxTip = maximum,
            suggestedTip = suggested,
            isShowAddTipConfirmationScreen = showAddTipConfirmationScreen,
            isShowTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen,
            integerDigits = integerDigits,
            fractionDigits = fractionDigits
        )
        return TippingProcessStepParameters(normal)
    }
}
