package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.shared.transactionprovider.processparameters.steps.tipping.AmountOrPercentage
import io.mpos.transactionprovider.processparameters.steps.ProcessStepParameters
import io.mpos.transactionprovider.processparameters.steps.ProcessStepParametersType
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters.BasicTippingParameters
import java.math.BigDecimal

/**
 * This is the top level class for parameters that deal with tipping. Internal parameters are encapsulated in different classes that extend [TippingParameters]
 * TippingParameters types are [TippingParameters.BasicTippingParameters] of type Normal or Total, [TippingParameters.Percentage], [TippingParameters.PercentageChoice] or [TippingParameters.Fixed]
 */
class TippingProcessStepParameters internal constructor(val parameters: TippingParameters) :
    ProcessStepParameters {

    /**
     * This is always TIPPING whatever the subtype; use getTipType to tell subtypes apart.
     */
    override fun getType(): ProcessStepParametersType {
        return ProcessStepParametersType.TIPPING
    }

    /**
     * @return the boolean flag to decide whether the confirmation screen is be shown before adding the tip
     * when using BasicTippingParameters(not in Percentage or FixedPercentage)
     */
    fun isShowAddTipConfirmationScreen() =
        (parameters as? BasicTippingParameters)?.isShowAddTipConfirmationScreen ?: false

    /**
     * @return the boolean flag to decide whether the confirmation screen is be shown before adding the total amount
     */
    fun isShowTotalAmountConfirmationScreen() = parameters.isShowTotalAmountConfirmationScreen

    /**
     * @return the boolean flag to decide if the zeroAmount entered in the ui defaults to the transaction amount
     * when using total tipping parameters
     */
    fun isZeroAmountDefaultsToTransactionAmount() =
        (parameters as? BasicTippingParameters.Total)?.isZeroAmountDefaultsToTransactionAmount
            ?: false

    /**
     * @return the number of digits used to display the integer part of the tip/total amount
     * only when using BasicTippingParameters(not in Percentage or FixedPercentage)
     */
    fun getIntegerDigits() = (parameters as? BasicTippingParameters)?.integerDigits

    /**
     * @return the number of digits used to display the floating point part of the tip/total amount
     * only when using BasicTippingParameters(not in Percentage or FixedPercentage)
     */
    fun getFractionDigits() = (parameters as? BasicTippingParameters)?.fractionDigits

    /**
     * @return max tip amount which can be selected by the user
     */
    fun getMaxTipAmount() =
        when (parameters) {
            is BasicTippingParameters -> parameters.maxTip.getAmount()
            is TippingParameters.Percentage -> null
            is TippingParameters.PercentageChoice -> parameters.customParameters.maxTip.getAmount()
            is TippingParameters.Fixed -> null
        }

    /**
     * @return max tip percentage which can be selected by the user
     */
    fun getMaxTipPercentage() = when (parameters) {
        is BasicTippingParameters -> parameters.maxTip.getPercentage()
        is TippingParameters.Percentage -> null
        is TippingParameters.PercentageChoice -> parameters.customParameters.maxTip.getPercentage()
        is TippingParameters.Fixed -> null
    }

    /**
     * @return suggested tip amount to show in the ui
     * only when using BasicTippingParameters(not in Percentage or FixedPercentage)
     */
    fun getSuggestedAmount() = (parameters as? BasicTippingParameters)?.suggestedTip.getAmount()

    /**
     * @return suggested tip percentage to show in the ui
     * only when using BasicTippingParameters(not in Percentage or FixedPercentage)
     */
    fun getSuggestedTipPercentage() =
        (parameters as? BasicTippingParameters)?.suggestedTip.getPercentage()

    /**
     * The when has no else branch, so a new TippingParameters subtype will not compile until it is
     * mapped here. Keep this mapping in step with the type checks in the getters above, which
     * return null or false for subtypes they don't handle.
     */
    fun getTipType(): TipType {
        // Normal and Total are both BasicTippingParameters, but each gets its own branch so NORMAL
        // and TOTAL stay distinct.
        return when (parameters) {
            is BasicTippingParameters.Normal -> TipType.NORMAL
            is BasicTippingParameters.Total -> TipType.TOTAL
            is TippingParameters.Percentage -> TipType.PERCENTAGE
            is TippingParameters.PercentageChoice -> TipType.PERCENTAGE_CHOICE
            is TippingParameters.Fixed -> TipType.FIXED_PERCENTAGE
        }
    }

    /**
     * Builder class to provide tipping parameters to the process step.
     */
    class Builder {

        /**
         * Each call returns a new builder, and Builder holds no state of its own, so one Builder
         * instance can start any number of independent configurations.
         */
        fun askForTipAmount(): AskForTipAmountStepParametersBuilder {
            return AskForTipAmountStepParametersBuilder()
        }

        fun askForTotalAmount(): AskForTotalAmountStepParametersBuilder{
            return AskForTotalAmountStepParametersBuilder()
        }

        fun askForPercentageAmount(): AskForPercentageAmountStepParametersBuilder {
            return AskForPercentageAmountStepParametersBuilder()
        }

        /**
         * PercentageChoice still exposes a max tip through its customParameters, unlike Percentage
         * and Fixed, whose max getters return null.
         */
        fun askForPercentageChoice(): AskForTipPercentageChoiceStepParametersBuilder {
            return AskForTipPercentageChoiceStepParametersBuilder()
        }

        /**
         * This builder produces Fixed parameters, reported as TipType.FIXED_PERCENTAGE.
         */
        fun askForFixedPercentageAmount(): AskForFixedPercentageStepParametersBuilder {
            return AskForFixedPercentageStepParametersBuilder()
        }

    }

}

private fun AmountOrPercentage?.getAmount(): BigDecimal? = (this as? AmountOrPercentage.Amount)?.amount

private fun AmountOrPercentage?.getPercentage(): BigDecimal? = (this as? AmountOrPercentage.Percentage)?.percentage
