package io.mpos.transactions

/**
 * Result of verifying a [Transaction].
 */
enum class TransactionVerificationResult {
    /**
     * Default value / not specified
     */
    UNKNOWN,

    /**
     * Validation successful: transaction object is consistent and correct.
     */
    PASSED,

    /**
     * Validation unsuccessful:  transaction object cannot be reconstituted.
     */
    NOT_PASSED,

    /**
     * No validation has been done; there is no reference to a backend transaction receipt,
     * provided via [io.mpos.transactions.Transaction.getTransactionIdentifier], against which to
     * validate.
     * E.g.: backend transaction could not be retrieved.
     */
    NOT_CHECKED,

    /**
     * No validation has been done; verification is not available.
     */
    NOT_AVAILABLE,
    ;
}
