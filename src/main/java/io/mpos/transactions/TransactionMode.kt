package io.mpos.transactions

/**
 * This object defines whether the [Transaction] was processed online or offline.
 *
 * @see Transaction
 */
enum class TransactionMode
{
    /**
     * [Transaction] is processed by the server.
     */
    ONLINE,
    /**
     * [Transaction] is processed locally, and would be sent to the server later.
     */
    OFFLINE
}
