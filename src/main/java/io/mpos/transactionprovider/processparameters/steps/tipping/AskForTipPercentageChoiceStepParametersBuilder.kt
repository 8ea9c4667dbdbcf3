package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.utils.trimTailingZeros

import java.math.BigDecimal

/**
 * This builder allows creating a [TippingProcessStepParameters] object with [TippingParameters.PercentageChoice] as its parts.
 *
 * This builder will result in a process step which asks the user for a tip, based on the three possible percentages set
 * or a custom amount.
 *
 * ### Percentages
 *
 * If not specified otherwise, the following rules are used for the [option1], [option2] and [option3] values:
 *
 * - Default [option1],[option2],[option3] are 10, 15 and 20 (percent), respectively
 *
 * ### Custom parameters
 *
 * The screen shown after the user selects to enter a custom value may be customized, see [BasicTippingParameters.Normal] with its parameters.
 *
 * ### String customization
 *
 * For this builder class there are none available.
 *
 * @see [TippingProcessStepParameters]
 * @see [TippingParameters]
 */
class AskForTipPercentageChoiceStepParametersBuilder {

    /**
     * The first percentage (of the total without tip, that is, the original amount)
     */
    var percentage1: BigDecimal = BigDecimal(10)
        private set

    /**
     * The second percentage (of the total without tip, that is, the original amount)
     */
    var percentage2: BigDecimal = BigDecimal(15)
        private set

    /**
     * The third percentage (of the total without tip, that is, the original amount)
     */
    var percentage3: BigDecimal = BigDecimal(20)
        private set

    /**
     * Parameters of the screen for entering a custom tip amount; defaults are used if not set.
     * See also [custom] for the builder.
     */
    var customTippingParameters: TippingParameters.BasicTippingParameters.Normal? = null
        private set

    /**
     * If enabled, will show a transaction overview screen (including a re-enterable tip) beforehand.
     */
    var showTotalAmountConfirmationScreen: Boolean = false
        private set

    /**
     * Shorthand for [percentage1], [percentage2] and [percentage3], see [AskForTipPercentageChoiceStepParametersBuilder.percentage1]
     * [AskForTipPercentageChoiceStepParametersBuilder.percentage2] and [AskForTipPercentageChoiceStepParametersBuilder.percentage3] for details.
     */
    fun percentages(option1: BigDecimal, option2: BigDecimal, option3: BigDecimal) = apply {
        // Option order is kept, so option1 becomes percentage1, option2 becomes percentage2 and
        // option3 becomes percentage3. Each option passes through trimTailingZeros, while the
        // defaults of 10, 15 and 20 are stored as constructed.
        this.percentage1 = option1.trimTailingZeros()
        this.percentage2 = option2.trimTailingZeros()
        this.percentage3 = option3.trimTailingZeros()
    }

    /**
     * Shorthand for [customTippingParameters], see [AskForTipPercentageChoiceStepParametersBuilder.customTippingParameters] for details.
     */
    fun custom(builder: CustomTipParametersBuilder) = apply {
        // builder.build() runs now rather than in this class's build. Any exception it throws
        // therefore comes from this call.
        customTippingParameters = builder.build()
    }

    /**
     * Shorthand for [showTotalAmountConfirmationScreen], see [AskForTipPercentageChoiceStepParametersBuilder.showTotalAmountConfirmationScreen] for details.
     */
    fun showTotalAmountConfirmationScreen(showTotalAmountConfirmationScreen: Boolean) = apply {
        this.showTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen
    }

    /**
     * Builds the [TippingProcessStepParameters] of the current specifications.
     */
    fun build(): TippingProcessStepParameters {
        // Without a call to custom, a default Normal() is used, so PercentageChoice always
        // receives custom-entry parameters.
        val customTippingParameters = customTippingParameters ?: TippingParameters.BasicTippingParameters.Normal()
        val choice = TippingParameters.PercentageChoice(percentage1 = percentage1, percentage2 = percentage2, percentage3 = percentage3, customTippingParameters = customTippingParameters, isShowTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen)
        return TippingProcessStepParameters(choice)
    }
}
