/*
 * Read-only gift card data: expiry date, current and previous balance, and currency.
 */
package io.mpos.transactions;

import java.math.BigDecimal;
import java.util.Date;

public interface GiftCardDetails {
    Date getExpiryDate();
    BigDecimal getCurrentBalance();
    BigDecimal getPreviousBalance();
    Currency getCurrency();
}
