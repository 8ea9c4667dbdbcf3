/*
 * Pairs an amount with its currency, wraps transactions and their parameters into such pairs, and
 * computes percentages rounded to the currency's exponent.
 */
package io.mpos.shared.transactions

import io.mpos.transactions.Currency
import io.mpos.transactions.Transaction
import io.mpos.transactions.parameters.TransactionParameters
import io.mpos.utils.CurrencyExponent

import java.math.BigDecimal
import java.math.RoundingMode

data class TransactionAmount(val amount: BigDecimal, val currency: Currency)

fun TransactionAmount.percentageOfAmount(percentage: BigDecimal): TransactionAmount {
    /**
     * Truncates toward zero at the currency's exponent: with exponent 2, 10.05 at 15 percent gives
     * 150.75 / 100 = 1.5075, stored as 1.50.
     */
    val percentageAmount = this.amount.multiply(percentage).divide(BigDecimal(100), CurrencyExponent.getExponent(currency.name), RoundingMode.DOWN)
    return this.copy(amount = percentageAmount)
}

val TransactionAmount.fractionDigits: Int
    get() = CurrencyExponent.getExponent(this.currency.name)

val Transaction.transactionAmount: TransactionAmount
    get() = TransactionAmount(this.amount, this.currency)

val TransactionParameters.transactionAmount: TransactionAmount
    get() = TransactionAmount(this.amount, this.currency)
