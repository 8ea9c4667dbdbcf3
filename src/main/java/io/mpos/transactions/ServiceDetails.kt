package io.mpos.transactions

/**
 * A service sold with an ancillary airline purchase.
 */
class ServiceDetails
