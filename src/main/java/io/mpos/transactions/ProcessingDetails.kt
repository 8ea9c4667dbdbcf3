package io.mpos.transactions

/**
 * Details of a hybrid transaction's processing.
 */
interface ProcessingDetails
