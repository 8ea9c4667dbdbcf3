/*
 * Extra amounts, tip adjust status and string metadata attached to a transaction.
 */
package io.mpos.transactions;

import java.math.BigDecimal;
import java.util.Map;

public interface TransactionDetails {
    BigDecimal getIncludedTipAmount();

    BigDecimal getCashbackAmount();

    Map<String, String> getMetadata();

    TipAdjustStatus getTipAdjustStatus();
}
