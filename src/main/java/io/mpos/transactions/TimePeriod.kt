package io.mpos.transactions

/**
 * This object provides the possible time period codes for a car rental transaction.
 * This information is transferred by the [CarRentalTransactionOptions].
 *
 * @see CarRentalTransactionOptions
 */
enum class TimePeriod
{
    /**
     * Daily rental.
     */
    DAILY,
    /**
     * Weekly rental.
     */
    WEEKLY,
    /**
     * Monthly rental.
     */
    MONTHLY
}
