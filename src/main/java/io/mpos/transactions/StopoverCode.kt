package io.mpos.transactions

/**
 * This object provides the possible stopover codes for a car rental transaction.
 * This information is transferred by the [CarRentalTransactionOptions].
 *
 * @see CarRentalTransactionOptions
 */
enum class StopoverCode
{
    /**
     * Indicate that the transaction includes a stopover point.
     */
    STOPOVER,
    /**
     * Indicate that the transaction does not include a stopover point.
     */
    NO_STOPOVER
}
