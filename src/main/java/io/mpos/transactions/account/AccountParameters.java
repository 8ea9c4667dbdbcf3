/*
 * Holds a shopper account identifier, its payment scheme and its source for a transaction. Only
 * the two package-private constructors fill it, and each takes one of the two builders in this
 * package. The nested Builder picks the flow: alternativePaymentMethod() returns an empty builder
 * whose scheme and source the caller sets, while token() starts a builder fixed to
 * CYBERSOURCE_TOKEN.
 */
package io.mpos.transactions.account;

import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;

import java.io.Serializable;

public class AccountParameters implements Serializable {

    private String shopperAccountIdentifier;
    private PaymentDetailsSource source;
    private PaymentDetailsScheme scheme;

    private AccountParameters() {
    }

    AccountParameters(final DefaultTokenBuilder builder) {
        this.scheme = builder.paymentDetailsScheme;
        // Token accounts have no source setter on their builder, so this constructor always marks
        // them MANUAL.
        this.source = PaymentDetailsSource.MANUAL;
        this.shopperAccountIdentifier = builder.shopperAccountIdentifier;
    }

    /**
     * Fields are copied as the builder holds them, so any the caller never set stay null here.
     */
    AccountParameters(final AlternativePaymentMethodBuilder builder) {
        this.scheme = builder.scheme;
        this.source = builder.source;
        this.shopperAccountIdentifier = builder.shopperAccountIdentifier;
    }

    public String getShopperAccountIdentifier() {
        return shopperAccountIdentifier;
    }

    public PaymentDetailsScheme getScheme() {
        return scheme;
    }

    public PaymentDetailsSource getSource() {
        return source;
    }

    public static class Builder {
        public AlternativePaymentMethodBuilder alternativePaymentMethod() {
            return new AlternativePaymentMethodBuilder();
        }

        public TokenBuilder token() {
            return new DefaultTokenBuilder(PaymentDetailsScheme.CYBERSOURCE_TOKEN);
        }
    }
}
