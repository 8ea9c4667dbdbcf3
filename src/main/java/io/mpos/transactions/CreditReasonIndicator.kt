package io.mpos.transactions

/**
 *  CreditReasonIndicator is used to indicate the reason the transaction takes place.
 *  The values have the following meaning:
 *  ANCILLARY_CANCELLATION = ancillary part of an airline transaction has been credited back
 *  AIRLINE_AND_ANCILLARY_CANCELLATION = Partial airline and partial ancillary cancellation
 *  AIRLINE_CANCELLATION = transaction is canceled
 *  OTHER = other reason
 *  PARTIAL_REFUND = partially cancelled transaction
 */

public enum class CreditReasonIndicator {
    ANCILLARY_CANCELLATION,
    AIRLINE_AND_ANCILLARY_CANCELLATION,
    AIRLINE_CANCELLATION,
    OTHER,
    PARTIAL_REFUND
}
