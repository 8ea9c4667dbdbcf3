package io.mpos.transactions

/**
 * Details of transaction type to be used with mPOS Gateway
 */
enum class TransactionTypeDetailsCode {
    /**
     * Unknown type
     */
    UNKNOWN,

    /**
     * Refund before Clearing - The merchant identifies the payment to be reversed in
     * their system and it hasn’t been passed to the Acquirer yet.
     */
    REFUND_BEFORE_CLEARING,

    /**
     * Refund after Clearing - This is the procedure that should be followed for the
     * merchant to issue a new (blank) authorized refund to the cardholder.
     */
    REFUND_AFTER_CLEARING,

    /**
     * Partial capture
     */
    PARTIAL_CAPTURE,

    /**
     * Indicates that the top-up amount is meant to be charged to the same credit card as the original transaction.
     */
    INCREMENTAL_AUTHORIZATION,
}
