package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.utils.trimTailingZeros

import java.math.BigDecimal

/**
 * This builder allows creating a [TippingProcessStepParameters] object with [TippingParameters.Fixed] as its parts.
 *
 * This builder will result in a process step which asks for a fixed percentage tip which results in the tip amount being
 * a fixed percentage of the (initial) transaction amount as specified by [fixedPercentage].
 *
 * ### Fixed percentage
 *
 * If not specified otherwise, the following rules are used for the [Fixed.fixedPercentage]:
 *
 * - Default [fixedPercentage] is 10 (percent)
 *
 * ### String customization
 *
 * For this builder class there are none available.
 *
 * @see [TippingProcessStepParameters]
 * @see [TippingParameters]
 */
class AskForFixedPercentageStepParametersBuilder {

    /**
     * Set a fixed percentage to be the tip amount. See [AskForFixedPercentageStepParametersBuilder] for further details on its value.
     */
    var fixedPercentage: BigDecimal = BigDecimal(10)
        private set

    /**
     * Shorthand for [fixedPercentage], see [AskForFixedPercentageStepParametersBuilder.fixedPercentage] for details.
     */
    fun fixedPercentage(fixedPercentage: BigDecimal) = apply {
        // The given percentage passes through trimTailingZeros before it is stored, while the
        // default of 10 is stored as constructed.
        this.fixedPercentage = fixedPercentage.trimTailingZeros()
    }

    /**
     * Builds the [TippingProcessStepParameters] of the current specifications.
     */
    fun build(): TippingProcessStepParameters {
        // Fixed receives the percentage exactly as stored. Each build call creates new parameters,
        // so the builder can be reused after build.
        val fixed = TippingParameters.Fixed(fixedPercentage)
        return TippingProcessStepParameters(fixed)
    }
}
