/*
 * Tax data: merchant tax id, included tax amounts, and a boxed sales slip number that can be null.
 */
package io.mpos.transactions;

import java.math.BigDecimal;

public interface TaxDetails {
    String getMerchantTaxId();

    BigDecimal getIncludedTaxAmount();

    BigDecimal getIncludedLocalTaxAmount();

    BigDecimal getIncludedNationalTaxAmount();

    Integer getSalesSlipNumber();
}
