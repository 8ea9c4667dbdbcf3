package io.mpos.transactions

/**
 * Whether an airline ticket is restricted.
 */
enum class RestrictedTicketIndicator
