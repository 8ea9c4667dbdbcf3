/*
 * Collects optional custom-tip settings through chained setters and turns them into a validated
 * BasicTippingParameters.Normal. Each setter stores its argument in a property that is publicly
 * readable but privately set, then returns the same builder. Build first rejects a max or
 * suggested tip given both as an amount and as a percentage. It then wraps whichever value is set
 * in AmountOrPercentage and passes everything to the Normal constructor. That constructor's init
 * check rejects negative values and a non-positive integerDigits.
 */
package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.shared.transactionprovider.processparameters.steps.tipping.AmountOrPercentage
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters.BasicTippingParameters
import java.math.BigDecimal

/**
 * The Custom Tip parameter builder
 * creates a CustomTip which is [TippingParameters.BasicTippingParameters.Normal]
 */
class CustomTipParametersBuilder {

    var suggestedTipAmount: BigDecimal? = null
        private set

    var suggestedTipPercentage: BigDecimal? = null
        private set

    var integerDigits: Int? = null
        private set

    var fractionDigits: Int? = null
        private set

    var maxTipAmount: BigDecimal? = null
        private set

    var maxTipPercentage: BigDecimal? = null
        private set

    fun suggestedTipAmount(suggestedAmount: BigDecimal?): CustomTipParametersBuilder {
        this.suggestedTipAmount = suggestedAmount

        return this
    }

    fun suggestedTipPercentage(suggestedPercentage: BigDecimal?): CustomTipParametersBuilder {
        this.suggestedTipPercentage = suggestedPercentage

        return this
    }

    /**
     * Both digit counts are always set together. Neither is checked here, so a value such as
     * integerDigits 0 only fails later, when build constructs Normal.
     */
    fun numberFormat(integerDigits: Int, fractionDigits: Int): CustomTipParametersBuilder {
        this.integerDigits = integerDigits
        this.fractionDigits = fractionDigits

        return this
    }

    fun maxTipAmount(maxTipAmount: BigDecimal?): CustomTipParametersBuilder {
        this.maxTipAmount = maxTipAmount

        return this
    }

    fun maxTipPercentage(maxTipPercentage: BigDecimal?): CustomTipParametersBuilder {
        this.maxTipPercentage = maxTipPercentage

        return this
    }

    fun build(): BasicTippingParameters.Normal {
        // This check runs before wrapping, so the elvis chains below never silently drop one of
        // two set values. Passing null to a setter clears that side and avoids the error.
        if (maxTipAmount != null && maxTipPercentage != null) {
            throw MposRuntimeException(InvalidParameterError("only one of the two should be used, but not both: maxTipAmount, maxTipPercentage"))
        }
        if (suggestedTipAmount != null && suggestedTipPercentage != null) {
            throw MposRuntimeException(InvalidParameterError("only one of the two should be used, but not both: suggestedTipAmount, suggestedTipPercentage"))
        }

        // An amount wins when it is set, then a percentage, otherwise null. For example,
        // maxTipPercentage 20 set alone yields Percentage(20).
        val maxTip = maxTipAmount?.let { AmountOrPercentage.Amount(it) }
            ?: maxTipPercentage?.let { AmountOrPercentage.Percentage(it) }

        val suggestedTip = suggestedTipAmount?.let { AmountOrPercentage.Amount(it) }
            ?: suggestedTipPercentage?.let { AmountOrPercentage.Percentage(it) }

        // the confirmation screen flags keep their defaults
        return BasicTippingParameters.Normal(
            maxTip,
            suggestedTip,
            integerDigits = integerDigits,
            fractionDigits = fractionDigits
        )
    }

}
