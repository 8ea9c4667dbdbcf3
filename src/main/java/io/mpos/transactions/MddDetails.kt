package io.mpos.transactions

/**
 * Merchant-defined data of a transaction.
 */
class MddDetails
