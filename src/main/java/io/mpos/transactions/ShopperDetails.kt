package io.mpos.transactions

/**
 * Details of the shopper who paid a transaction.
 */
interface ShopperDetails
