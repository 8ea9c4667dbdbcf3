/*
 * Holds a tip adjustment's transaction identifier, amount and currency in package-private fields,
 * which DefaultTransactionParameters receives through the builder in build. The constructor is
 * package-private, so builders are created only within this package.
 */
package io.mpos.transactions.parameters;

import io.mpos.transactions.Currency;

import java.math.BigDecimal;

/**
 * Adjusts the tip of an earlier transaction to the given amount.
 */
public class TipAdjustBuilder {

    String transactionIdentifier;
    BigDecimal amount;
    Currency currency;

    TipAdjustBuilder(String transactionIdentifier, BigDecimal amount, Currency currency) {
        this.transactionIdentifier = transactionIdentifier;
        this.amount = amount;
        this.currency = currency;
    }

    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }
}
