/*
 * Defines the serializable tipping configurations and checks each one while it is constructed. An
 * invalid combination throws MposRuntimeException carrying an InvalidParameterError instead of
 * producing an object. Normal and Total share the free-entry fields and both delegate their checks
 * to verifyProperties. Fixed, Percentage and PercentageChoice check their own percentages, and
 * PercentageChoice also checks its embedded custom Normal against its choices. Only Fixed computes
 * money values, leaving the tip arithmetic to tipAmountForPercentage with the given currency.
 */
package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.shared.transactionprovider.processparameters.steps.tipping.AmountOrPercentage
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters.BasicTippingParameters
import io.mpos.transactions.Currency
import io.mpos.utils.tipAmountForPercentage
import java.io.Serializable
import java.math.BigDecimal

/**
 * The class is sealed, so when-expressions over its variants stay exhaustive without an else
 * branch.
 */
sealed class TippingParameters : Serializable {

    /**
     * Every variant supplies this flag. Fixed hardwires it to false, while the others take it as a
     * constructor argument.
     */
    abstract val isShowTotalAmountConfirmationScreen: Boolean

    /**
     * Common properties of the [Normal] and [Total] tipping parameters.
     */
    sealed class BasicTippingParameters : TippingParameters() {

        /**
         * Maximum tip, either as a percentage or as a fixed amount.
         */
        abstract val maxTip: AmountOrPercentage?

        /**
         * If true, show the *Add Tip* confirmation screen.
         * Default is false.
         */
        abstract val isShowAddTipConfirmationScreen: Boolean

        /**
         * The maximum number of digits to the left of the decimal mark allowed for a tip.
         */
        abstract val integerDigits: Int?

        /**
         * The maximum number of digits to the right of the decimal mark allowed for a tip.
         */
        abstract val fractionDigits: Int?

        /**
         * Suggested tip, either as a percentage or as a fixed amount.
         */
        abstract val suggestedTip: AmountOrPercentage?

        data class Normal(
                override val maxTip: AmountOrPercentage? = null,
                override val suggestedTip: AmountOrPercentage? = null,
                override val isShowAddTipConfirmationScreen: Boolean = false,
                override val isShowTotalAmountConfirmationScreen: Boolean = false,
                override val integerDigits: Int? = null,
                override val fractionDigits: Int? = null
        ) : BasicTippingParameters() {
            // Init runs after all constructor properties are assigned, so verifyProperties sees
            // the final values. The generated copy goes through the constructor, so a copied
            // instance is checked again.
            init {
                verifyProperties(this)
            }
        }

        /**
         * When [isZeroAmountDefaultsToTransactionAmount] is enabled, a zero amount defaults to the
         * transaction amount.
         */
        data class Total(
                override val maxTip: AmountOrPercentage? = null,
                override val suggestedTip: AmountOrPercentage? = null,
                override val isShowAddTipConfirmationScreen: Boolean = false,
                override val isShowTotalAmountConfirmationScreen: Boolean = false,
                val isZeroAmountDefaultsToTransactionAmount: Boolean = false,
                override val integerDigits: Int? = null,
                override val fractionDigits: Int? = null
        ) : BasicTippingParameters() {
            /**
             * Total gets the same checks as Normal. isZeroAmountDefaultsToTransactionAmount is a
             * plain flag and is not validated.
             */
            init {
                verifyProperties(this)
            }
        }
    }

    data class Fixed(val fixedPercentage: BigDecimal) : TippingParameters() {

        /**
         * Fixed takes no constructor argument for this flag, so it can never request the
         * total-amount confirmation screen.
         */
        override val isShowTotalAmountConfirmationScreen: Boolean = false

        init {
            // Zero is accepted, and no upper bound is checked here.
            if (fixedPercentage < BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("fixedPercentage should not be negative"))
            }
        }

        /**
         * The currency is passed straight through to tipAmountForPercentage, and this class adds
         * no rounding of its own.
         */
        fun getTipAmount(originalAmount: BigDecimal, currency: Currency): BigDecimal {
            return tipAmountForPercentage(originalAmount, fixedPercentage, currency)
        }

        /**
         * The total is the original amount plus the computed tip. For example, a tip of 1.50 on
         * 10.00 gives 11.50.
         */
        fun getTotalAmount(originalAmount: BigDecimal, currency: Currency): BigDecimal {
            return originalAmount.add(getTipAmount(originalAmount, currency))
        }
    }

    data class Percentage(
            val minPercentage: BigDecimal,
            val maxPercentage: BigDecimal,
            override val isShowTotalAmountConfirmationScreen: Boolean = false
    ) : TippingParameters() {

        /**
         * The checks run in order, so a negative minimum is reported before the range check. Equal
         * bounds such as 10 and 10 are rejected because min must be strictly below max.
         */
        init {
            if (minPercentage < BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("minPercentage should not be negative"))
            }
            if (maxPercentage < BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("maxPercentage should not be negative"))
            }
            if (minPercentage >= maxPercentage) {
                throw MposRuntimeException(InvalidParameterError("minPercentage should be less that maxPercentage"))
            }
        }

    }

    /**
     * Offers three percentages to choose from, plus custom Normal parameters. The private
     * customTippingParameters is only read through customParameters.
     */
    data class PercentageChoice(
            val percentage1: BigDecimal,
            val percentage2: BigDecimal,
            val percentage3: BigDecimal,
            private val customTippingParameters: BasicTippingParameters.Normal = BasicTippingParameters.Normal(),
            override val isShowTotalAmountConfirmationScreen: Boolean = false
    ) : TippingParameters() {

        // The custom parameters take over this instance's isShowTotalAmountConfirmationScreen.
        val customParameters:BasicTippingParameters.Normal = customTippingParameters.copy(
                isShowTotalAmountConfirmationScreen = isShowTotalAmountConfirmationScreen)

        /**
         * Kotlin runs property initializers and init blocks in source order, so customParameters
         * is already assigned by the time this block runs.
         */
        init {
            if (percentage1 < BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("percentage1 should not be negative"))
            }
            if (percentage2 < BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("percentage2 should not be negative"))
            }
            if (percentage3 < BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("percentage3 should not be negative"))
            }
            val maxTip = customParameters.maxTip
            // Only a percentage cap is compared with the choices; an amount cap, or no cap, skips
            // this check. For example, a cap of 15 with choices 10, 15 and 20 fails on 20, while
            // 15 itself is allowed.
            if (maxTip is AmountOrPercentage.Percentage &&
                    (percentage1 > maxTip.percentage || percentage2 > maxTip.percentage || percentage3 > maxTip.percentage)) {
                throw MposRuntimeException(InvalidParameterError("percentage1, percentage2 and percentage3 must not exceed custom maxTipPercentage"))
            }
            verifyProperties(customParameters)

        }
    }
}

/**
 * This is the shared validation for Normal, Total and the custom parameters of PercentageChoice.
 * Null fields are skipped, so an all-default Normal passes. The checks stop at the first failure,
 * so only one error is reported.
 */
private fun verifyProperties(parameters: BasicTippingParameters): Unit = with(parameters) {
    requireGreaterEqualsZero(maxTip, "maxTip")

    requireGreaterEqualsZero(suggestedTip, "suggestedTipAmount")

    // An integerDigits of 0 throws, while a fractionDigits of 0 passes.
    integerDigits?.let {
        if (it <= 0) throw MposRuntimeException(InvalidParameterError("integerDigits should be greater than zero"))
    }

    fractionDigits?.let {
        if (it < 0) throw MposRuntimeException(InvalidParameterError("fractionDigits should not be negative"))
    }
}

/**
 * Applies the same non-negative rule to the number inside either AmountOrPercentage kind, so a
 * zero amount or zero percentage passes.
 */
private fun requireGreaterEqualsZero(
    value: AmountOrPercentage?,
    name: String
) {
    when (value) {
        is AmountOrPercentage.Amount -> {
            // When the condition fails, require evaluates its message lambda. That lambda throws
            // MposRuntimeException itself, so callers see that exception rather than
            // IllegalArgumentException.
            require(value.amount >= BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("$name should not be negative"))
            }
        }
        is AmountOrPercentage.Percentage -> {
            require(value.percentage >= BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("$name should not be negative"))
            }
        }
        // A missing value is not an error here.
        null -> Unit
    }
}
