/*
 * Represents a tip as either a fixed amount or a percentage. Both forms resolve to money through
 * getAmount against the original transaction amount.
 */
package io.mpos.shared.transactionprovider.processparameters.steps.tipping

import io.mpos.shared.transactions.TransactionAmount
import io.mpos.shared.transactions.percentageOfAmount
import java.io.Serializable
import java.math.BigDecimal

sealed class AmountOrPercentage: Serializable {
    abstract fun getAmount(originalAmount: TransactionAmount): BigDecimal

    companion object {
        /**
         * Extension properties on BigDecimal wrap a value directly, e.g. value.asPercentage, once
         * imported from the companion.
         */
        val BigDecimal.asAmount: AmountOrPercentage.Amount
            get() = AmountOrPercentage.Amount(this)

        val BigDecimal.asPercentage: AmountOrPercentage.Percentage
            get() = AmountOrPercentage.Percentage(this)
    }

    data class Amount(val amount: BigDecimal) : AmountOrPercentage() {
        /**
         * Ignores originalAmount and returns the stored amount as is.
         */
        override fun getAmount(originalAmount: TransactionAmount): BigDecimal {
            return amount
        }
    }

    data class Percentage(val percentage: BigDecimal) : AmountOrPercentage() {
        /**
         * Delegates to percentageOfAmount on the original amount and returns that result's amount.
         */
        override fun getAmount(originalAmount: TransactionAmount): BigDecimal {
            return originalAmount.percentageOfAmount(percentage).amount
        }
    }
}
