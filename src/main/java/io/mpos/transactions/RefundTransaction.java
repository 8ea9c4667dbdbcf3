/*
 * Read-only record of one refund transaction: identifier, creation timestamp, amount, currency,
 * type, type code, status and status details.
 */
package io.mpos.transactions;

import java.math.BigDecimal;

public interface RefundTransaction {
    String getIdentifier();
    long getCreatedTimestamp();
    BigDecimal getAmount();
    Currency getCurrency();
    TransactionType getType();
    TransactionTypeDetailsCode getCode();
    TransactionStatus getStatus();
    TransactionStatusDetails getStatusDetails();
}
