/*
 * Token builder that carries a scheme fixed at construction and an optional shopper account
 * identifier, and builds AccountParameters, whose constructor sets the source to MANUAL.
 */
package io.mpos.transactions.account;

import io.mpos.paymentdetails.PaymentDetailsScheme;

public class DefaultTokenBuilder implements TokenBuilder {

    String                   shopperAccountIdentifier;
    PaymentDetailsScheme     paymentDetailsScheme;

    /**
     * AccountParameters.Builder.token() creates it with CYBERSOURCE_TOKEN.
     */
    protected DefaultTokenBuilder(final PaymentDetailsScheme paymentDetailsScheme) {
        this.paymentDetailsScheme = paymentDetailsScheme;
    }

    public DefaultTokenBuilder shopperAccountIdentifier(final String shopperAccountIdentifier) {
        this.shopperAccountIdentifier = shopperAccountIdentifier;
        return this;
    }

    public AccountParameters build() {
        return new AccountParameters(this);
    }

}
