/*
 * Collects parameters for a charge: amount and currency from construction, plus optional capture,
 * tip, cashback, scheme, workflow and metadata. Several setters feed one metadata map, and once a
 * map exists each merges into a new copy, so later keys overwrite earlier ones. build() checks EBT
 * rules against the chosen workflow configuration, then passes the builder to
 * DefaultTransactionParameters.
 */
package io.mpos.transactions.parameters;

import io.mpos.errors.InvalidParameterError;
import io.mpos.errors.MposRuntimeException;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;
import io.mpos.utils.UtilsKt;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ChargeBuilder {

    final TransactionType type;
    BigDecimal amount;
    BigDecimal cashbackAmount;
    Currency currency;
    boolean autoCapture;
    String subject;
    String customIdentifier;
    BigDecimal includedTipAmount;
    Map<String, String> metadata;
    boolean tipAdjustable;
    @NotNull
    WorkflowConfiguration workflowConfiguration;
    PaymentDetailsScheme scheme;

    /**
     * Defaults are auto capture on, tip not adjustable and the POS workflow configuration;
     * metadata stays null until a metadata setter runs.
     */
    private ChargeBuilder() {
        this.type = TransactionType.CHARGE;
        this.autoCapture = true;
        this.tipAdjustable = false;
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(TransactionWorkflowType.POS);
    }

    ChargeBuilder(BigDecimal amount, Currency currency) {
        // Chains to the private constructor so the defaults are in place before amount and
        // currency are set.
        this();
        this.amount = amount;
        this.currency = currency;
    }

    public ChargeBuilder autoCapture(boolean autoCapture) {
        this.autoCapture = autoCapture;
        return this;
    }

    public ChargeBuilder subject(String subject) {
        this.subject = subject;
        return this;
    }

    public ChargeBuilder customIdentifier(String customIdentifier) {
        UtilsKt.assertValidCustomIdentifier(customIdentifier);
        this.customIdentifier = customIdentifier;
        return this;
    }

    /**
     * Copies any existing map before adding the key, so a map stored by reference earlier is not
     * changed; the new value overwrites any partnerSolutionId already present.
     */
    public ChargeBuilder partnerSolutionId(String partnerSolutionId) {
        if (metadata != null) {
            Map<String, String> merged = new HashMap<>(metadata);
            merged.put("partnerSolutionId", partnerSolutionId);
            this.metadata = merged;
        } else {
            this.metadata = new HashMap<>();
            this.metadata.put("partnerSolutionId", partnerSolutionId);
        }
        return this;
    }

    public ChargeBuilder includedTipAmount(BigDecimal includedTipAmount) {
        this.includedTipAmount = includedTipAmount;
        return this;
    }

    /**
     * Null is ignored. With no metadata yet, the caller's map is kept by reference. Otherwise both
     * are copied into a new map where the new keys win, e.g. {a=1} then {a=2,b=3} gives {a=2,b=3}.
     */
    public ChargeBuilder metadata(Map<String, String> metadata) {
        if (metadata == null) {
            return this;
        }
        if (this.metadata != null) {
            Map<String, String> merged = new HashMap<>(this.metadata);
            merged.putAll(metadata);
            this.metadata = merged;
        } else {
            this.metadata = metadata;
        }
        return this;
    }

    public ChargeBuilder tipAdjustable(boolean tipAdjustable) {
        this.tipAdjustable = tipAdjustable;
        return this;
    }

    public ChargeBuilder withCashback(BigDecimal cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
        return this;
    }

    /**
     * Replaces any earlier configuration, including one passed directly, with the default
     * configuration for this workflow type.
     */
    public ChargeBuilder workflow(@NotNull TransactionWorkflowType workflow) {
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(workflow);
        return this;
    }

    public ChargeBuilder workflow(@NotNull WorkflowConfiguration workflow) {
        this.workflowConfiguration = workflow;
        return this;
    }

    public ChargeBuilder scheme(PaymentDetailsScheme scheme) {
        this.scheme = scheme;
        return this;
    }

    public TransactionParameters build() {
        // EBT rules apply only when the configuration is an EbtWorkflowConfiguration. For example,
        // a cashback of 5 with a non-CASH category throws, and a positive amount with a balance
        // inquiry configuration throws, while an amount of 0 or null passes that check.
        if (workflowConfiguration instanceof EbtWorkflowConfiguration) {
            EbtWorkflowConfiguration ebtConfig = (EbtWorkflowConfiguration) workflowConfiguration;
            if (cashbackAmount != null && cashbackAmount.compareTo(BigDecimal.ZERO) > 0 && ebtConfig.getCategory() != EbtCategory.CASH) {
                throw new MposRuntimeException(new InvalidParameterError("Cashback is only allowed for EBT category as CASH."));
            }
            if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0 && ebtConfig.isBalanceInquiry()) {
                throw new MposRuntimeException(new InvalidParameterError("Balance Inquiry is only allowed with EBT Charge Transaction."));
            }
        }
        return new DefaultTransactionParameters(this);
    }


    /**
     * merchantDetails, taxDetails and installmentDetails merge just like metadata(): null is
     * ignored, and with no metadata yet the given map is stored by reference.
     */
    public ChargeBuilder merchantDetails(Map<String, String> merchantDetailsData) {
        if (merchantDetailsData == null) {
            return this;
        }
        if (metadata!=null) {
            Map<String, String> merged = new HashMap<>(metadata);
            merged.putAll(merchantDetailsData);
            this.metadata = merged;
        } else {
            this.metadata = merchantDetailsData;
        }
        return this;
    }

    public ChargeBuilder taxDetails(Map<String, String> taxDetailsData) {
        if (taxDetailsData == null) {
            return this;
        }
        if (metadata!=null) {
            Map<String, String> merged = new HashMap<>(metadata);
            merged.putAll(taxDetailsData);
            this.metadata = merged;
        } else {
            this.metadata = taxDetailsData;
        }

        return this;
    }

    public ChargeBuilder installmentDetails(Map<String, String> installmentDetailsData) {
        if (installmentDetailsData == null) {
            return this;
        }
        if (metadata!=null) {
            Map<String, String> merged = new HashMap<>(metadata);
            merged.putAll(installmentDetailsData);
            this.metadata = merged;
        } else {
            this.metadata = installmentDetailsData;
        }

        return this;
    }

    /**
     * Wraps the map in AdditionalDetailsParameters and routes it through additionalDetails(), so
     * the same empty check and merge apply.
     */
    @Deprecated(since = "2.114.0")
    public ChargeBuilder lodgingDetails(Map<String, String> lodgingDetailsData) {
        if (lodgingDetailsData == null) {
            return this;
        }
        return additionalDetails(new AdditionalDetailsParameters(lodgingDetailsData));
    }

    /**
     * Skips null and parameters whose metadata is empty; otherwise merges that metadata through
     * metadata().
     */
    public ChargeBuilder additionalDetails(AdditionalDetailsParameters additionalDetails) {
        if (additionalDetails == null || additionalDetails.getMetadata().isEmpty()) {
            return this;
        }
        return this.metadata(additionalDetails.getMetadata());
    }
}
