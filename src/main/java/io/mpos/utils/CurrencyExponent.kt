package io.mpos.utils

/**
 * Fraction digits of a currency, as ISO 4217 gives them (EUR 2, JPY 0, KWD 3). A code that is not
 * known, or that has no minor unit, counts as 2.
 */
object CurrencyExponent {

    private const val DEFAULT_EXPONENT = 2

    @JvmStatic
    fun getExponent(currencyCode: String): Int {
        val digits = runCatching { java.util.Currency.getInstance(currencyCode).defaultFractionDigits }.getOrNull()
        return if (digits == null || digits < 0) DEFAULT_EXPONENT else digits
    }
}
