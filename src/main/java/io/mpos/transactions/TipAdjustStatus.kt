package io.mpos.transactions

/**
 * This object provides the possible status codes of a tip-to-adjust transaction.
 *
 * @see TipToAdjust
 */
enum class TipAdjustStatus
{
    /**
     * Unspecified error code.
     */
    UNKNOWN,
    /**
     * Indicates that the transaction is adjustable but has no adjustment amount set yet.
     */
    ADJUSTABLE,
    /**
     * Indicates that the transaction is not adjustable.
     */
    NOT_ADJUSTABLE,
    /**
     * Indicates that the transaction has been adjusted.
     */
    ADJUSTED
}
