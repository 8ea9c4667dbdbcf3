package io.mpos.transactions

/**
 * A promotion applied to an auto rental.
 */
class PromotionDetails
