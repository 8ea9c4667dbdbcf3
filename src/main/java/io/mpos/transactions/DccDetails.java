/*
 * Read-only view of a currency conversion: status, converted amount and currency, rate, markup, a
 * hint and an option set.
 */
package io.mpos.transactions;

import java.math.BigDecimal;
import java.util.EnumSet;

public interface DccDetails {
    DccStatus getStatus();

    DccStatusDetails getStatusDetails();

    BigDecimal getConvertedAmount();

    Currency getConvertedCurrency();

    BigDecimal getRate();

    BigDecimal getMarkup();

    String getConversionHint();

    EnumSet<DccOptions> getOptions();
}
