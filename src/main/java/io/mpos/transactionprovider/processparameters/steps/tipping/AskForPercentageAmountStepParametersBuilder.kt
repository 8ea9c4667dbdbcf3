package io.mpos.transactionprovider.processparameters.steps.tipping

import java.math.BigDecimal

/**
 * This builder allows creating a [TippingProcessStepParameters] object with [TippingParameters.Percentage] as its parts.
 *
 * This builder will result in a process step which asks the user for a percentage amount which the SDK uses as the tip.
 *
 * ### Percentage range
 *
 * If not specified otherwise, the following rules are used for the [Percentage.minPercentage] and [Percentage.maxPercentage]:
 *
 * - Default [minPercentage] is 0 (percent)
 * - Default [maxPercentage] is 100 (percent)
 *
 * ### String customization
 *
 * For this builder class there are none available.
 *
 * @see [TippingProcessStepParameters]
 * @see [TippingParameters]
 */
class AskForPercentageAmountStepParametersBuilder {

    /**
     * Set a minimum limit on the percentage number, see [AskForPercentageAmountStepParametersBuilder] for further details.
     */
    var minPercentage: BigDecimal = BigDecimal.ZERO
        /**
         * The range starts as 0 to 100, and both bounds are read only at build time.
         */
        private set

    /**
     * Set a maximal limit on the percentage number, see [AskForPercentageAmountStepParametersBuilder] for further details.
     */
    var maxPercentage: BigDecimal = BigDecimal(100)
        private set

    /**
     * If enabled, will show a transaction overview screen (including a re-enterable tip) beforehand.
     */
    var showTotalAmountConfirmationScreen: Boolean = false
        /**
         * Off by default. Only this flag and the two bounds reach Percentage.
         */
        private set

    /**
     * Shorthand for [minPercentage], see [AskForPercentageAmountStepParametersBuilder.minPercentage] for details.
     */
    fun minPercentage(minPercentage: BigDecimal) = apply {
        // Stored as given. Unlike the fixed and choice builders, this value does not pass through
        // trimTailingZeros.
        this.minPercentage = minPercentage
    }

    /**
     * Shorthand for [maxPercentage], see [AskForPercentageAmountStepParametersBuilder.maxPercentage] for details.
     */
    fun maxPercentage(maxPercentage: BigDecimal) = apply {
        this.maxPercentage = maxPercentage
    }

    /**
     * Shorthand for [showTotalAmountConfirmationScreen], see [AskForPercentageAmountStepParametersBuilder.showTotalAmountConfirmationScreen] for details.
     */
    fun showTotalAmountConfirmationScreen(showTotalAmountConfirmationScreen: Boolean) = apply {
        this.showTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen
    }

    /**
     * Builds the [TippingProcessStepParameters] of the current specifications.
     */
    fun build(): TippingProcessStepParameters {
        // The values are read when build runs. BigDecimal and Boolean are immutable, so setter
        // calls after build leave parameters already built unchanged.
        val percentage = TippingParameters.Percentage(minPercentage = minPercentage, maxPercentage = maxPercentage, isShowTotalAmountConfirmationScreen = showTotalAmountConfirmationScreen)
        return TippingProcessStepParameters(percentage)
    }
}
