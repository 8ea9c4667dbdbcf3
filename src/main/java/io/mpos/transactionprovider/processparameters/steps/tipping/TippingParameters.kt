package io.mpos.transactionprovider.processparameters.steps.tipping

import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.shared.transactionprovider.processparameters.steps.tipping.AmountOrPercentage
import io.mpos.transactionprovider.processparameters.steps.tipping.TippingParameters.BasicTippingParameters
import java.math.BigDecimal

/**
 * Null fields pass. Zero amounts, zero percentages and zero fractionDigits are accepted, but
 * integerDigits must be at least 1.
 */
private fun BasicTippingParameters.verifyProperties() {
    requireGreaterEqualsZero(maxTip, "maxTip")

    requireGreaterEqualsZero(suggestedTip, "suggestedTipAmount")

    integerDigits?.let {
        if (it <= 0) throw MposRuntimeException(InvalidParameterError("integerDigits should be greater than zero"))
    }

    fractionDigits?.let {
        if (it < 0) throw MposRuntimeException(InvalidParameterError("fractionDigits should not be negative"))
    }
}

private fun requireGreaterEqualsZero(
    value: AmountOrPercentage?,
    name: String
) {
    when (value) {
        is AmountOrPercentage.Amount -> {
            // The lazy message lambda throws itself, so callers get MposRuntimeException rather
            // than require's IllegalArgumentException.
            require(value.amount >= BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("$name should not be negative"))
            }
        }
        is AmountOrPercentage.Percentage -> {
            require(value.percentage >= BigDecimal.ZERO) {
                throw MposRuntimeException(InvalidParameterError("$name should not be negative"))
            }
        }
        // An absent maxTip or suggestedTip has no bound to check.
        null -> Unit
    }
}
