/*
 * Collects an alternative payment scheme and the shopper account with its source, then hands
 * itself to AccountParameters, which copies the three fields. Setters can be called in any order,
 * and a later weChatPay() or alipay() replaces an earlier choice.
 */
package io.mpos.transactions.account;

import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;

public class AlternativePaymentMethodBuilder {

    PaymentDetailsScheme  scheme;
    PaymentDetailsSource  source;
    String                shopperAccountIdentifier;

    protected AlternativePaymentMethodBuilder() {

    }

    public AlternativePaymentMethodBuilder weChatPay() {
        this.scheme = PaymentDetailsScheme.WECHAT_PAY;
        return this;
    }

    public AlternativePaymentMethodBuilder alipay() {
        this.scheme = PaymentDetailsScheme.ALIPAY;
        return this;
    }

    /**
     * Source and identifier are set together in one call.
     */
    public AlternativePaymentMethodBuilder shopperAccountIdentifier(
            final PaymentDetailsSource source,
            final String shopperAccountIdentifier) {
        this.source = source;
        this.shopperAccountIdentifier = shopperAccountIdentifier;
        return this;
    }

    /**
     * Nothing is checked here, so an unset scheme or identifier reaches AccountParameters as null.
     */
    public AccountParameters build() {
        return new AccountParameters(this);
    }


}
