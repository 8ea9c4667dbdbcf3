/*
 * Refund data: process flags as an EnumSet, an overall status, and the list of refund
 * transactions.
 */
package io.mpos.transactions;

import java.util.EnumSet;
import java.util.List;

public interface RefundDetails {
    EnumSet<RefundDetailsProcess> getProcess();
    RefundDetailsStatus getStatus();
    List<RefundTransaction> getRefundTransactions();
}
