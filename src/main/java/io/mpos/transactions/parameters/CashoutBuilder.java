/*
 * Collects parameters for a gift card cashout, with type and workflow fixed and subject, custom
 * identifier and metadata optional. build() passes the builder to DefaultTransactionParameters.
 */
package io.mpos.transactions.parameters;

import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;
import io.mpos.utils.UtilsKt;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CashoutBuilder {

    final TransactionType type;
    @NotNull
    final TransactionWorkflowType workflow;
    Map<String, String> metadata;
    String customIdentifier;
    String subject;

    /**
     * Type and workflow are final, so every cashout is a GIFT_CARD CASHOUT; metadata starts as an
     * empty map rather than null.
     */
    CashoutBuilder() {
        this.type = TransactionType.CASHOUT;
        this.workflow = TransactionWorkflowType.GIFT_CARD;
        this.metadata = new HashMap<>();
    }

    public CashoutBuilder subject(String subject) {
        this.subject = subject;
        return this;
    }

    public CashoutBuilder customIdentifier(String customIdentifier) {
        // If the check throws, the earlier identifier is kept.
        UtilsKt.assertValidCustomIdentifier(customIdentifier);
        this.customIdentifier = customIdentifier;
        return this;
    }

    /**
     * Replaces the metadata outright with no copy or merge; null is stored as given.
     */
    public CashoutBuilder metadata(Map<String, String> metadata) {
        this.metadata = metadata;
        return this;
    }

    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }

}
