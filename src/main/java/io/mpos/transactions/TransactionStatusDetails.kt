package io.mpos.transactions

/**
 * The detailed status of a transaction: the code that says why it has its status.
 */
interface TransactionStatusDetails {
    val code: TransactionStatusDetailsCodes
}
