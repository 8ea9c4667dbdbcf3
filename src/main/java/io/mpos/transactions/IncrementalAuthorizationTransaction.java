/*
 * Read-only record of one incremental authorization: identifier, creation timestamp, amount,
 * currency, type, status with details, and refund details.
 */
package io.mpos.transactions;

import java.math.BigDecimal;

public interface IncrementalAuthorizationTransaction {

    /**
     * @return the identifier of the increment authorisation
     */
    String getIdentifier();
    long getCreatedTimestamp();
    BigDecimal getAmount();
    Currency getCurrency();
    TransactionType getType();
    TransactionStatus getStatus();
    TransactionStatusDetails getStatusDetails();
    RefundDetails getRefundDetails();

}
