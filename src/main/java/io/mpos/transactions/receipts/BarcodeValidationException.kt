/*
 * Thrown when barcode input is rejected; callers can catch it as IllegalArgumentException.
 */
package io.mpos.transactions.receipts

class BarcodeValidationException(message: String) : IllegalArgumentException(message)
