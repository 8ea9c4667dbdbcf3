/*
 * Read-only view of a payment card: full and masked number, holder name, fingerprint, expiry month
 * and year, three track fields, scheme and a numeric country code.
 */
package io.mpos.transactions;

import io.mpos.paymentdetails.PaymentDetailsScheme;

import org.jetbrains.annotations.Nullable;

public interface CardDetails {
    String getCardNumber();

    String getCardHolderName();

    String getFingerprint();

    /** Returns card expiry month 1 - 12 */
    int getExpiryMonth();

    int getExpiryYear();

    String getTrack1();

    String getTrack2();

    String getTrack3();

    @Nullable
    String getCountryCodeNumeric();

    String getMaskedCardNumber();

    PaymentDetailsScheme getScheme();
}
