/*
 * Builds refund parameters from an amount and currency alone, with no earlier transaction to point
 * to. Subject, custom identifier, workflow and several metadata sources are set fluently. The
 * partner solution id, metadata, merchant details and additional details methods all merge into
 * one metadata map, where later keys overwrite earlier ones. When build passes the builder to
 * DefaultTransactionParameters, a set workflow configuration is preferred over the plain workflow
 * type.
 */
package io.mpos.transactions.parameters;

import io.mpos.errors.InvalidParameterError;
import io.mpos.errors.MposRuntimeException;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;
import io.mpos.utils.UtilsKt;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class StandaloneRefundBuilder {
    @NotNull
    final TransactionType type = TransactionType.REFUND;
    BigDecimal amount;
    Currency currency;
    String subject;
    String customIdentifier;
    Map<String, String> metadata;
    @NotNull
    TransactionWorkflowType workflow = TransactionWorkflowType.POS;
    /**
     * Null until a configuration is passed to workflow; while null, build derives a configuration
     * from the workflow field.
     */
    WorkflowConfiguration workflowConfiguration;

    private StandaloneRefundBuilder() {
    }

    StandaloneRefundBuilder(BigDecimal amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public StandaloneRefundBuilder subject(String subject) {
        this.subject = subject;
        return this;
    }

    public StandaloneRefundBuilder customIdentifier(String customIdentifier) {
        UtilsKt.assertValidCustomIdentifier(customIdentifier);
        this.customIdentifier = customIdentifier;
        return this;
    }

    public StandaloneRefundBuilder partnerSolutionId(String partnerSolutionId) {
        // Copies the current map before adding the key, so a map the caller passed to metadata or
        // merchantDetails is not modified. A second call overwrites the first id.
        if(metadata != null) {
            Map<String, String> moreMetadata = new HashMap<>(metadata);
            moreMetadata.put("partnerSolutionId", partnerSolutionId);
            this.metadata = moreMetadata;
        }
        else {
            metadata = new HashMap<>();
            metadata.put("partnerSolutionId", partnerSolutionId);
        }
        return this;
    }

    /**
     * A null argument changes nothing. The first non-null map is kept by reference, and each later
     * one is merged into a fresh HashMap. Example: metadata({a=1}) then metadata({a=2, b=3})
     * leaves {a=2, b=3}.
     */
    public StandaloneRefundBuilder metadata(Map<String, String> metadata) {
        if(metadata == null) {
            return this;
        }

        if(this.metadata != null) {
            Map<String, String> moreMetadata = new HashMap<>(this.metadata);
            moreMetadata.putAll(metadata);
            this.metadata = moreMetadata;
        }
        else {
            this.metadata = metadata;
        }
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public StandaloneRefundBuilder workflow(@NotNull TransactionWorkflowType workflow) {
        this.workflow = workflow;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public StandaloneRefundBuilder workflow(WorkflowConfiguration workflowConfiguration) {
        // EBT configurations flagged as voucher or balance inquiry are rejected with
        // MposRuntimeException before any field changes.
        if (workflowConfiguration instanceof EbtWorkflowConfiguration) {
            EbtWorkflowConfiguration ebtWorkflowConfiguration = (EbtWorkflowConfiguration) workflowConfiguration;
            if (ebtWorkflowConfiguration.isVoucher()) {
                throw new MposRuntimeException(new InvalidParameterError("Vouchers are not supported for EBT Refund transaction."));
            }
            if (ebtWorkflowConfiguration.isBalanceInquiry()) {
                throw new MposRuntimeException(new InvalidParameterError("Balance Inquiry is not supported for EBT Refund transaction."));
            }
        }

        this.workflowConfiguration = workflowConfiguration;
        // Keeps the plain workflow field in step with the configuration, although build uses the
        // configuration itself when one is set.
        this.workflow = workflowConfiguration.getWorkflowType();
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public StandaloneRefundBuilder merchantDetails(Map<String,String> merchantDetailsData) {
        // Same merge rule as metadata: null is ignored, the first map is held by reference, and
        // later maps are merged into a copy.
        if(merchantDetailsData == null) {
            return this;
        }

        if (metadata != null) {
            Map<String, String> moreMetadata = new HashMap<>(metadata);
            moreMetadata.putAll(merchantDetailsData);
            this.metadata = moreMetadata;
        } else {
            metadata = merchantDetailsData;
        }
        return this;
    }

    /**
     *
     * @deprecated Parameter lodgingDetails has been deprecated since version 2.114.0. Consider using
     * parameter {@link #additionalDetails(AdditionalDetailsParameters)}.
     */
    @Deprecated(since = "2.114.0")
    @SuppressWarnings("UnusedReturnValue")
    public StandaloneRefundBuilder lodgingDetails(Map<String, String> lodgingDetailsData) {
        if (lodgingDetailsData == null) {
            return this;
        }
        // Wraps the map as additional details so it goes through the same empty check and metadata
        // merge.
        return additionalDetails(new AdditionalDetailsParameters(lodgingDetailsData));
    }

    @SuppressWarnings("UnusedReturnValue")
    public StandaloneRefundBuilder additionalDetails(AdditionalDetailsParameters additionalDetails) {
        // An empty details map is ignored, so it never turns a null metadata field into an empty
        // map.
        if (additionalDetails == null || additionalDetails.getMetadata().isEmpty()) {
            return this;
        }
        return metadata(additionalDetails.getMetadata());
    }

    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }
}
