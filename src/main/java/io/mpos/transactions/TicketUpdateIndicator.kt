package io.mpos.transactions

/**
 * This object provides the possible ticket update indicator codes for a lodging transaction.
 * This information is transferred by the [LodgingTransactionOptions].
 *
 * @see LodgingTransactionOptions
 */
enum class TicketUpdateIndicator
{
    /**
     * This code indicates that the existing transaction is changed. If no transaction with the reference id given by the internal reference parameter can be found, a new payment will be returned.
     */
    CHANGE,
    /**
     * This code indicates that uniqueness of the internal reference parameter is checked manually, and then a new transaction is created.
     */
    NEW
}
