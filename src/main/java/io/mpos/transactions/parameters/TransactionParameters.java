/*
 * Defines the read-only view of a transaction request and the starting point for creating one. The
 * nested Builder hands out one builder per kind of request, and each takes the values its kind
 * requires up front. The builders' build methods return DefaultTransactionParameters. Extending
 * Serializable lets implementations go through Java serialization when their field values allow
 * it.
 */
package io.mpos.transactions.parameters;

import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionWorkflowType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface TransactionParameters extends Serializable {
    /**
     * REFUND covers both refunds of an earlier transaction and standalone refunds by amount.
     */
    enum Type {
        CHARGE,
        REFUND,
        CAPTURE,
        TIP_ADJUST,
        ACTIVATION,
        BALANCE_INQUIRY,
        CASHOUT,
        VERIFICATION,
        INCREMENTAL_AUTHORIZATION
    }

    Type getParametersType();

    BigDecimal getAmount();

    Currency getCurrency();

    TransactionType getType();

    boolean isAutoCapture();

    String getSubject();

    String getCustomIdentifier();

    String getReferencedTransactionIdentifier();

    BigDecimal getIncludedTipAmount();

    Map<String, String> getMetadata();

    BigDecimal getCashbackAmount();

    boolean isTipAdjustable();

    @NotNull
    TransactionWorkflowType getWorkflow();

    @NotNull
    WorkflowConfiguration getWorkflowConfiguration();

    PaymentDetailsScheme getScheme();

    /**
     * Holds no state, so one instance can create any number of builders; each method returns a new
     * builder.
     */
    class Builder {
        public ChargeBuilder charge(BigDecimal amount, Currency currency) {
            return new ChargeBuilder(amount, currency);
        }

        @SuppressWarnings("UnusedDeclaration")
        public RefundBuilder refund(String transactionIdentifier) {
            // An identifier gives a refund of an earlier transaction; the overload below, with
            // amount and currency, gives a standalone refund.
            return new RefundBuilder(transactionIdentifier);
        }

        public StandaloneRefundBuilder refund(BigDecimal amount, Currency currency) {
            return new StandaloneRefundBuilder(amount, currency);
        }

        public CaptureBuilder capture(String transactionIdentifier) {
            return new CaptureBuilder(transactionIdentifier);
        }

        @SuppressWarnings("UnusedDeclaration")
        public TipAdjustBuilder adjustTip(String transactionIdentifier, BigDecimal amount, Currency currency) {
            return new TipAdjustBuilder(transactionIdentifier, amount, currency);
        }

        @SuppressWarnings("UnusedDeclaration")
        public ActivationBuilder activation(BigDecimal amount, Currency currency) {
            return new ActivationBuilder(amount, currency);
        }

        public BalanceInquiryBuilder balanceInquiry() {
            return new BalanceInquiryBuilder();
        }

        @SuppressWarnings("UnusedDeclaration")
        public CashoutBuilder cashout() {
            return new CashoutBuilder();
        }

        public VerificationBuilder verification(Currency currency) {
            // Only a currency is required; the verification builder fixes the amount at zero
            // itself.
            return new VerificationBuilder(currency);
        }

        @SuppressWarnings("UnusedDeclaration")
        public IncrementalAuthorizationBuilder incrementalAuthorization(String transactionIdentifier, BigDecimal amount, Currency currency) {
            return new IncrementalAuthorizationBuilder(transactionIdentifier, amount, currency);
        }

    }

}
