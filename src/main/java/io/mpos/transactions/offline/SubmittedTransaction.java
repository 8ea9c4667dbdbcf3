/*
 * Read-only view of a submitted transaction: its identifier, its status details and its refund
 * details, which come as SubmittedRefundDetails.
 */
package io.mpos.transactions.offline;

import io.mpos.transactions.TransactionStatusDetails;

public interface SubmittedTransaction {

    String getIdentifier();

    TransactionStatusDetails getStatusDetails();

    SubmittedRefundDetails getRefundDetails();
}
