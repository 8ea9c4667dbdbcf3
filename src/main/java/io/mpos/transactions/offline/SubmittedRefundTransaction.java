package io.mpos.transactions.offline;

/**
 * A refund submitted with an offline batch.
 */
public interface SubmittedRefundTransaction {
}
