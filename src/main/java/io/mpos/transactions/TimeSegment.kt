package io.mpos.transactions

/**
 * This object provides the possible time segment codes for a car rental transaction.
 * This information is transferred by the [CarRentalTransactionOptions].
 *
 * @see CarRentalTransactionOptions
 */
enum class TimeSegment
{
    /**
     * Indicates AM time.
     */
    AM,
    /**
     * Indicates PM time.
     */
    PM
}
