package io.mpos.transactions.receipts

/**
 * The identifiers under which the processor cleared a transaction.
 */
interface ClearingDetails {
    val transactionIdentifier: String?
    val originalTransactionIdentifier: String?
    val authorizationCode: String?
    val merchantIdentifier: String?
    val terminalIdentifier: String?
}
