/*
 * Read-only view of a submitted transaction's refund state: an overall status plus the list of
 * refund transactions.
 */
package io.mpos.transactions.offline;

import io.mpos.transactions.RefundDetailsStatus;

import java.util.List;

public interface SubmittedRefundDetails {
    RefundDetailsStatus getStatus();

    List<SubmittedRefundTransaction> getRefundTransactions();
}
