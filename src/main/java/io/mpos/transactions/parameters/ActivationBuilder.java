/*
 * Collects parameters for a gift card activation. Amount and currency are fixed at construction,
 * type and workflow are preset, and subject, custom identifier and metadata are optional. build()
 * passes the builder itself to DefaultTransactionParameters, which reads the package-private
 * fields.
 */
package io.mpos.transactions.parameters;

import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;
import io.mpos.utils.UtilsKt;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ActivationBuilder {

    TransactionType type;
    BigDecimal amount;
    Currency currency;
    @NotNull
    TransactionWorkflowType workflow;
    Map<String, String> metadata;
    String customIdentifier;
    String subject;

    private ActivationBuilder() {
    }

    ActivationBuilder(BigDecimal amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
        // Workflow and type are set here and have no setter, so every activation is a GIFT_CARD
        // ACTIVATION; metadata starts empty rather than null.
        this.workflow = TransactionWorkflowType.GIFT_CARD;
        this.type = TransactionType.ACTIVATION;
        this.metadata = new HashMap<>();
    }

    public ActivationBuilder subject(String subject) {
        this.subject = subject;
        return this;
    }

    public ActivationBuilder customIdentifier(String customIdentifier) {
        // The check runs before assignment, so if it throws, the stored identifier is left
        // unchanged.
        UtilsKt.assertValidCustomIdentifier(customIdentifier);
        this.customIdentifier = customIdentifier;
        return this;
    }

    /**
     * Merges all given maps into a fresh map that replaces any earlier metadata. On duplicate keys
     * the later map wins, e.g. {a=1},{a=2} gives {a=2}. A null array keeps the current map, and a
     * call with no arguments leaves an empty map.
     */
    public ActivationBuilder metadata(Map<String, String>... metadata) {
        if (metadata == null) {
            return this;
        }

        Map<String, String> metadataMap = new HashMap<>();

        for (Map<String, String> element : metadata) {
            metadataMap.putAll(element);
        }

        this.metadata = metadataMap;
        return this;
    }

    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }

}
