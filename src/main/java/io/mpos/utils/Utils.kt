package io.mpos.utils

import io.mpos.errors.InvalidParameterError
import io.mpos.errors.MposRuntimeException
import io.mpos.shared.transactions.TransactionAmount
import io.mpos.shared.transactions.percentageOfAmount
import io.mpos.transactions.Currency
import java.math.BigDecimal

private const val MAX_CUSTOM_IDENTIFIER_LENGTH = 128

/**
 * A custom identifier must not be blank and must not be longer than 128 characters; null means
 * that none is set.
 */
fun assertValidCustomIdentifier(customIdentifier: String?) {
    if (customIdentifier == null) return
    if (customIdentifier.isBlank()) {
        throw MposRuntimeException(InvalidParameterError("customIdentifier must not be blank"))
    }
    if (customIdentifier.length > MAX_CUSTOM_IDENTIFIER_LENGTH) {
        throw MposRuntimeException(InvalidParameterError("customIdentifier must not be longer than $MAX_CUSTOM_IDENTIFIER_LENGTH characters"))
    }
}

/**
 * Drops the zeros after the last significant fraction digit, without turning whole numbers into
 * an exponent form: 12.50 gives 12.5, 100.00 gives 100.
 */
fun BigDecimal.trimTailingZeros(): BigDecimal {
    val stripped = stripTrailingZeros()
    return if (stripped.scale() < 0) stripped.setScale(0) else stripped
}

/**
 * The tip that is [percentage] percent of [amount], cut to the fraction digits of [currency].
 */
fun tipAmountForPercentage(amount: BigDecimal, percentage: BigDecimal, currency: Currency): BigDecimal =
    TransactionAmount(amount, currency).percentageOfAmount(percentage).amount
