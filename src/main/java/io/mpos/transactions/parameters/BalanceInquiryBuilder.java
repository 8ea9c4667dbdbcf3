/*
 * Collects parameters for a gift card balance inquiry, with type and workflow preset and subject,
 * custom identifier and metadata optional. build() passes the builder to
 * DefaultTransactionParameters.
 */
package io.mpos.transactions.parameters;

import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;
import io.mpos.utils.UtilsKt;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BalanceInquiryBuilder {

    TransactionType type;
    @NotNull
    final TransactionWorkflowType workflow;
    Map<String, String> metadata;
    String customIdentifier;
    String subject;

    BalanceInquiryBuilder() {
        this.workflow = TransactionWorkflowType.GIFT_CARD;
        this.type = TransactionType.BALANCE_INQUIRY;
        this.metadata = new HashMap<>();
    }

    public BalanceInquiryBuilder subject(String subject) {
        this.subject = subject;
        return this;
    }

    public BalanceInquiryBuilder customIdentifier(String customIdentifier) {
        // If the check throws, the previous identifier stays.
        UtilsKt.assertValidCustomIdentifier(customIdentifier);
        this.customIdentifier = customIdentifier;
        return this;
    }

    /**
     * Replaces the metadata outright with the given map. Unlike ActivationBuilder it neither
     * copies nor merges, and null is stored as given.
     */
    public BalanceInquiryBuilder metadata(Map<String, String> metadata) {
       this.metadata = metadata;
       return this;
    }

    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }

}
