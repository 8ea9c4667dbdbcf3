/*
 * Collects the referenced transaction identifier, amount and currency for an incremental
 * authorization, plus a workflow type that defaults to POS. build passes the builder to
 * DefaultTransactionParameters.
 */
package io.mpos.transactions.parameters;

import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public class IncrementalAuthorizationBuilder {
    @NotNull
    final TransactionType type = TransactionType.INCREMENTAL_AUTHORIZATION;
    String transactionIdentifier;
    BigDecimal amount;
    Currency currency;
    @NotNull
    TransactionWorkflowType workflow = TransactionWorkflowType.POS;

    /**
     * Package-private, so callers get instances from
     * TransactionParameters.Builder.incrementalAuthorization.
     */
    IncrementalAuthorizationBuilder(String transactionIdentifier, BigDecimal amount, Currency currency) {
        this.transactionIdentifier = transactionIdentifier;
        this.amount = amount;
        this.currency = currency;
    }

    public IncrementalAuthorizationBuilder workflow(@NotNull TransactionWorkflowType workflow) {
        this.workflow = workflow;
        return this;
    }


    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }
}
