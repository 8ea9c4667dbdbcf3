package io.mpos.transactions

/**
 * This object provides the possible special program codes for a car rental transaction.
 * This information is transferred by the [CarRentalTransactionOptions].
 *
 * @see CarRentalTransactionOptions
 */
enum class SpecialProgramCode
{
    /**
     * No special program being performed.
     */
    NONE,
    /**
     * Perform a frequent renter program.
     */
    FREQUENT_RENTER,
    /**
     * Indicate that this is a no show transaction.
     */
    NO_SHOW
}
