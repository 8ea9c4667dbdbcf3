package io.mpos.transactions.receipts

/**
 * The identifiers under which the processor cleared a transaction.
 */
interface ClearingDetails
