/*
 * Builds verification parameters for a currency, with the amount fixed at zero. Custom identifier,
 * partner solution id, metadata, merchant details and workflow are set fluently. The metadata
 * sources merge into one map where later keys win. The workflow configuration starts as the POS
 * default until either workflow overload replaces it.
 */
package io.mpos.transactions.parameters;

import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;
import io.mpos.utils.UtilsKt;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VerificationBuilder {
    TransactionType type;
    BigDecimal amount;
    Currency currency;
    String customIdentifier;
    Map<String, String> metadata;
    /**
     * Starts as the POS default, so a verification built without a workflow call still has a
     * configuration.
     */
    WorkflowConfiguration workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(TransactionWorkflowType.POS);

    VerificationBuilder(Currency currency) {
        this.type = TransactionType.VERIFICATION;
        // Zero rather than null, so the built parameters carry an amount even though none is
        // passed in.
        this.amount = BigDecimal.ZERO;
        this.currency = currency;
    }

    public VerificationBuilder customIdentifier(String customIdentifier) {
        UtilsKt.assertValidCustomIdentifier(customIdentifier);
        this.customIdentifier = customIdentifier;
        return this;
    }

    public VerificationBuilder partnerSolutionId(String partnerSolutionId) {
        // Copies before putting, so a map the caller passed in earlier is left untouched.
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

    public VerificationBuilder metadata(Map<String, String> metadata) {
        // A null argument changes nothing; the first map is kept by reference, and later maps are
        // merged into a copy, overwriting equal keys.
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
    public VerificationBuilder workflow(TransactionWorkflowType workflow) {
        // Replaces any configuration set through the other overload with the default for this
        // type.
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(workflow);
        return this;
    }

    public VerificationBuilder workflow(WorkflowConfiguration configuration) {
        // Stored as given, without the EBT checks that StandaloneRefundBuilder applies.
        this.workflowConfiguration = configuration;
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    public VerificationBuilder merchantDetails(Map<String,String> merchantDetailsData) {
        // Follows the same merge rule as metadata, so merchant details and metadata can be mixed
        // in any order.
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

    public TransactionParameters build() {
        return new DefaultTransactionParameters(this);
    }
}
