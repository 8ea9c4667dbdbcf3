package io.mpos.transactions

/**
 * The kind of an airline purchase.
 */
enum class PurchaseType
