/*
 * Holds separate results for the AVS ZIP code, AVS street and CVV checks.
 */
package io.mpos.transactions;

public interface TransactionVerificationResults {
    TransactionVerificationResult getAvsZipCodeResult();
    TransactionVerificationResult getAvsStreetResult();
    TransactionVerificationResult getCvvResult();
}
