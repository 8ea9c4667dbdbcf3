/*
 * Builds parameters that refund an earlier transaction named by its identifier. Amount with
 * currency, subject, custom identifier and workflow type are optional fluent settings on the same
 * builder, read when build passes it to DefaultTransactionParameters.
 */
package io.mpos.transactions.parameters;

import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;
import io.mpos.utils.UtilsKt;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public class RefundBuilder {
    @NotNull
    final TransactionType type = TransactionType.REFUND;
    String transactionIdentifier;
    BigDecimal amount;
    Currency currency;
    String subject;
    String customIdentifier;
    @NotNull
    TransactionWorkflowType workflow = TransactionWorkflowType.POS;

    private RefundBuilder() {
    }

    /**
     * The identifier is the only required value; it becomes the referenced transaction identifier
     * of the built parameters.
     */
    RefundBuilder(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    /**
     * Amount and currency are set together; without this call both stay null in the built
     * parameters.
     */
    public RefundBuilder amountAndCurrency(BigDecimal amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
        return this;
    }

    public RefundBuilder subject(String subject) {
        this.subject = subject;
        return this;
    }

    public RefundBuilder customIdentifier(String customIdentifier) {
        // Validation runs before assignment, so if it throws, the previously stored identifier is
        // kept.
        UtilsKt.assertValidCustomIdentifier(customIdentifier);
        this.customIdentifier = customIdentifier;
        return this;
    }

    public RefundBuilder workflow(@NotNull TransactionWorkflowType workflow) {
        this.workflow = workflow;
        return this;
    }

    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }
}
