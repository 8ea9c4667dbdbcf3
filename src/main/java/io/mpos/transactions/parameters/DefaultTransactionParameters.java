/*
 * Holds the values that describe one transaction request and returns them through the
 * TransactionParameters getters. Each builder in the package calls its own package-private
 * constructor. That constructor sets the parameters type and copies only the fields that kind of
 * request uses; fields it skips stay null or false. A public constructor copies any other
 * TransactionParameters, and public setters let callers change fields afterwards. The workflow
 * type is not stored on its own but read from the workflow configuration, so getWorkflow, equals
 * and hashCode all need that configuration to be non-null.
 */
package io.mpos.transactions.parameters;

import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * This class takes immutable object of type {@link TransactionParameters} and
 * makes protected copy of its fields.
 */
public class DefaultTransactionParameters implements TransactionParameters {

    /**
     * Kind of request these values were built for; each builder constructor assigns it, and equals
     * and hashCode include it.
     */
    protected TransactionParameters.Type parametersType;

    protected BigDecimal amount;

    protected BigDecimal cashbackAmount;

    protected Currency currency;

    protected TransactionType type;

    /**
     * Defaults to false, so a charge is auto-captured only if its builder said so. The refund,
     * capture and tip-adjust constructors force it to true, and the incremental authorization
     * constructor forces it to false.
     */
    protected boolean autoCapture;

    protected String subject;

    protected String customIdentifier;

    protected String referencedTransactionIdentifier;

    protected BigDecimal includedTipAmount;

    /**
     * May stay null when no builder method added entries; the copy constructor keeps a null map
     * null instead of creating an empty one.
     */
    protected Map<String, String> metadata;

    protected boolean tipAdjustable;

    /**
     * Source of the workflow type that getWorkflow returns; setWorkflow replaces it as a whole
     * instead of editing it.
     */
    @NotNull
    protected WorkflowConfiguration workflowConfiguration;

    protected PaymentDetailsScheme scheme;

    /**
     * Leaves every field unset, including workflowConfiguration, so code using it must assign a
     * configuration before calling getWorkflow, equals or hashCode, each of which dereferences it.
     */
    protected DefaultTransactionParameters() {
    }

    /**
     * Copies field by field through the source's getters, so any implementation can become this
     * class. Only the metadata map is duplicated; the other fields hold the same references the
     * source returns.
     */
    public DefaultTransactionParameters(TransactionParameters originalParameters) {

        this.type = originalParameters.getType();

        this.parametersType = originalParameters.getParametersType();

        this.autoCapture = originalParameters.isAutoCapture();

        this.amount = originalParameters.getAmount();

        this.cashbackAmount = originalParameters.getCashbackAmount();

        this.currency = originalParameters.getCurrency();

        this.subject = originalParameters.getSubject();

        this.customIdentifier = originalParameters.getCustomIdentifier();

        this.referencedTransactionIdentifier = originalParameters.getReferencedTransactionIdentifier();

        this.includedTipAmount = originalParameters.getIncludedTipAmount();

        this.tipAdjustable = originalParameters.isTipAdjustable();

        this.workflowConfiguration = originalParameters.getWorkflowConfiguration();

        this.scheme = originalParameters.getScheme();

        // A new HashMap keeps later changes to the source's map from showing up here, and the
        // reverse.
        if (originalParameters.getMetadata() != null) {
            this.metadata = new HashMap<>(originalParameters.getMetadata());
        }
    }

    /**
     * Takes the builder's metadata map as is, so the builder and these parameters share the same
     * map object.
     */
    DefaultTransactionParameters(ChargeBuilder builder) {
        parametersType = TransactionParameters.Type.CHARGE;
        this.type = builder.type;
        this.autoCapture = builder.autoCapture;
        this.amount = builder.amount;
        this.cashbackAmount = builder.cashbackAmount;
        this.currency = builder.currency;
        this.subject = builder.subject;
        this.customIdentifier = builder.customIdentifier;
        this.includedTipAmount = builder.includedTipAmount;
        this.metadata = builder.metadata;
        this.tipAdjustable = builder.tipAdjustable;
        this.workflowConfiguration = builder.workflowConfiguration;
        this.scheme = builder.scheme;
        // Set to null explicitly, so parameters from this constructor never point at another
        // transaction.
        this.referencedTransactionIdentifier = null;
    }

    /**
     * Takes only the referenced identifier, amount, currency, subject and custom identifier;
     * metadata, cashback and tip fields stay null.
     */
    DefaultTransactionParameters(RefundBuilder builder) {
        parametersType = TransactionParameters.Type.REFUND;
        this.autoCapture = true;
        this.type = builder.type;
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.subject = builder.subject;
        this.customIdentifier = builder.customIdentifier;
        // The builder holds only a workflow type, so the default configuration for that type is
        // built here.
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(builder.workflow);
        this.referencedTransactionIdentifier = builder.transactionIdentifier;
    }

    /**
     * Carries amount and metadata but leaves autoCapture false and the referenced identifier null.
     */
    DefaultTransactionParameters(ActivationBuilder builder) {
        parametersType = TransactionParameters.Type.ACTIVATION;
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(builder.workflow);
        this.type = builder.type;
        this.metadata = builder.metadata;
        this.subject = builder.subject;
        this.customIdentifier = builder.customIdentifier;
    }

    /**
     * No amount or currency is taken, so getAmount and getCurrency return null for these
     * parameters; the cashout constructor below behaves the same.
     */
    DefaultTransactionParameters(BalanceInquiryBuilder builder) {
        parametersType = TransactionParameters.Type.BALANCE_INQUIRY;
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(builder.workflow);
        this.type = builder.type;
        this.metadata = builder.metadata;
        this.subject = builder.subject;
        this.customIdentifier = builder.customIdentifier;
    }

    DefaultTransactionParameters(CashoutBuilder builder) {
        parametersType = TransactionParameters.Type.CASHOUT;
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(builder.workflow);
        this.type = builder.type;
        this.metadata = builder.metadata;
        this.subject = builder.subject;
        this.customIdentifier = builder.customIdentifier;
    }

    /**
     * Shares the REFUND parameters type with the RefundBuilder constructor, but sets no referenced
     * transaction identifier.
     */
    DefaultTransactionParameters(StandaloneRefundBuilder builder) {
        parametersType = TransactionParameters.Type.REFUND;
        this.autoCapture = true;
        this.type = builder.type;
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.subject = builder.subject;
        this.customIdentifier = builder.customIdentifier;
        this.metadata = builder.metadata;
        // A configuration given to the builder takes priority; otherwise one is derived from the
        // builder's workflow type, which defaults to POS. Example: workflow(ebtConfig) keeps
        // ebtConfig here, while workflow(type) alone yields the default configuration for that
        // type.
        this.workflowConfiguration = builder.workflowConfiguration != null ? builder.workflowConfiguration : WorkflowConfigurationKt.defaultWorkflowConfiguration(builder.workflow);
    }

    DefaultTransactionParameters(CaptureBuilder builder) {
        parametersType = TransactionParameters.Type.CAPTURE;
        this.autoCapture = true;
        this.referencedTransactionIdentifier = builder.transactionIdentifier;
        this.amount = builder.amount;
        this.currency = builder.currency;
        // Always uses the POS default configuration, whatever the builder holds.
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(TransactionWorkflowType.POS);
    }

    DefaultTransactionParameters(TipAdjustBuilder builder) {
        parametersType = TransactionParameters.Type.TIP_ADJUST;
        this.autoCapture = true;
        this.referencedTransactionIdentifier = builder.transactionIdentifier;
        this.amount = builder.amount;
        this.currency = builder.currency;
        // Same fixed POS configuration as the capture constructor.
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(TransactionWorkflowType.POS);
    }

    DefaultTransactionParameters(VerificationBuilder builder) {
        parametersType = TransactionParameters.Type.VERIFICATION;
        this.type = builder.type;
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.customIdentifier = builder.customIdentifier;
        this.metadata = builder.metadata;
        // Uses the builder's configuration object directly. It starts as the POS default and
        // either VerificationBuilder workflow method can replace it.
        this.workflowConfiguration = builder.workflowConfiguration;
    }

    DefaultTransactionParameters(IncrementalAuthorizationBuilder builder) {
        parametersType = TransactionParameters.Type.INCREMENTAL_AUTHORIZATION;
        // Set to false explicitly, unlike the refund, capture and tip-adjust constructors, which
        // set true.
        this.autoCapture = false;
        this.type = builder.type;
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(builder.workflow);
        this.referencedTransactionIdentifier = builder.transactionIdentifier;
    }

    @Override
    public Type getParametersType() {
        return parametersType;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public Currency getCurrency() {
        return currency;
    }

    @Override
    public TransactionType getType() {
        return type;
    }

    @Override
    public boolean isAutoCapture() {
        return this.autoCapture;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getCustomIdentifier() {
        return customIdentifier;
    }

    @Override
    public String getReferencedTransactionIdentifier() {
        return referencedTransactionIdentifier;
    }

    @Override
    public BigDecimal getIncludedTipAmount() {
        return includedTipAmount;
    }

    @Override
    public Map<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public BigDecimal getCashbackAmount() {
        return cashbackAmount;
    }

    @Override
    public boolean isTipAdjustable() {
        return tipAdjustable;
    }

    @Override
    @NotNull
    public TransactionWorkflowType getWorkflow() {
        // Read from the configuration on every call, so it always matches
        // getWorkflowConfiguration.
        return this.workflowConfiguration.getWorkflowType();
    }

    @Override
    @NotNull
    public WorkflowConfiguration getWorkflowConfiguration() {
        return workflowConfiguration;
    }

    @Override
    public PaymentDetailsScheme getScheme() {
        return scheme;
    }

    public void setParametersType(Type parametersType) {
        this.parametersType = parametersType;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setType(TransactionType type) {
        this.type = type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCustomIdentifier(String customIdentifier) {
        this.customIdentifier = customIdentifier;
    }

    public void setReferencedTransactionIdentifier(String referencedTransactionIdentifier) {
        this.referencedTransactionIdentifier = referencedTransactionIdentifier;
    }

    public void setIncludedTipAmount(BigDecimal includedTipAmount) {
        this.includedTipAmount = includedTipAmount;
    }

    public void setMetadata(Map<String, String> metadata) {
        // Stores the given map reference without copying it.
        this.metadata = metadata;
    }

    public void setCashbackAmount(BigDecimal cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public void setWorkflow(@NotNull TransactionWorkflowType workflow) {
        // Replaces the whole configuration with the default for the given type, so a custom
        // configuration such as an EbtWorkflowConfiguration is discarded.
        this.workflowConfiguration = WorkflowConfigurationKt.defaultWorkflowConfiguration(workflow);
    }

    public void setScheme(PaymentDetailsScheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public String toString() {
        // Lists every field in a fixed order, including the full metadata contents.
        return "DefaultTransactionParameters{" +
                "parametersType=" + parametersType +
                ", amount=" + amount +
                ", cashbackAmount=" + cashbackAmount +
                ", currency=" + currency +
                ", type=" + type +
                ", autoCapture=" + autoCapture +
                ", subject='" + subject + '\'' +
                ", customIdentifier='" + customIdentifier + '\'' +
                ", referencedTransactionIdentifier='" + referencedTransactionIdentifier + '\'' +
                ", includedTipAmount=" + includedTipAmount +
                ", metadata=" + metadata +
                ", tipAdjustable=" + tipAdjustable +
                ", workflowConfiguration=" + workflowConfiguration +
                ", scheme=" + scheme +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets subclasses compare equal to this class when their fields
        // match.
        if (!(o instanceof DefaultTransactionParameters)) return false;

        DefaultTransactionParameters that = (DefaultTransactionParameters) o;

        if (autoCapture != that.autoCapture) return false;
        if (tipAdjustable != that.tipAdjustable) return false;
        if (parametersType != that.parametersType) return false;
        if (!Objects.equals(amount, that.amount))
            return false;
        if (!Objects.equals(cashbackAmount, that.cashbackAmount))
            return false;
        // Currency, type, parametersType and scheme are compared with ==; the reference-typed
        // values go through Objects.equals.
        if (currency != that.currency) return false;
        if (type != that.type) return false;
        if (!Objects.equals(subject, that.subject))
            return false;
        if (!Objects.equals(customIdentifier, that.customIdentifier))
            return false;
        if (!Objects.equals(referencedTransactionIdentifier, that.referencedTransactionIdentifier))
            return false;
        if (!Objects.equals(includedTipAmount, that.includedTipAmount))
            return false;
        if (!Objects.equals(metadata, that.metadata))
            return false;
        // Relies on this object's workflowConfiguration being non-null; the other object's value
        // is passed to its equals.
        if (!workflowConfiguration.equals(that.workflowConfiguration))
            return false;
        return scheme == that.scheme;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields equals compares, using the multiply-by-31 step, with null
        // counted as 0 and booleans as 1 or 0. Example: if only parametersType (hash h) and the
        // configuration (hash c) are set, the result is h·31^13 + c·31.
        int result = parametersType != null ? parametersType.hashCode() : 0;
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (cashbackAmount != null ? cashbackAmount.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (autoCapture ? 1 : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (customIdentifier != null ? customIdentifier.hashCode() : 0);
        result = 31 * result + (referencedTransactionIdentifier != null ? referencedTransactionIdentifier.hashCode() : 0);
        result = 31 * result + (includedTipAmount != null ? includedTipAmount.hashCode() : 0);
        result = 31 * result + (metadata != null ? metadata.hashCode() : 0);
        result = 31 * result + (tipAdjustable ? 1 : 0);
        result = 31 * result + workflowConfiguration.hashCode();
        result = 31 * result + (scheme != null ? scheme.hashCode() : 0);
        return result;
    }
}
