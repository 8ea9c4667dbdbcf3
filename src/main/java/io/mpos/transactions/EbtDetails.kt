package io.mpos.transactions

import io.mpos.transactions.parameters.EbtCategory
import java.math.BigDecimal

/**
 * Balance and currency are both nullable and independent, so handle a balance without a currency,
 * or neither.
 */
public interface EbtDetails {
    /**
     * The category of the EBT transaction.
     */
    public val category: EbtCategory

    /**
     * The voucher number of the EBT transaction.
     */
    public val voucherNumber: String?

    /**
     * The current balance of the remaining money of the EBT transaction, if available.
     */
    public val currentBalance: BigDecimal?

    /**
     * The currency of the current balance.
     */
    public val currency: Currency?
}
