/*
 * Groups five nullable EMV strings into one data class, so equality, hashing and copy cover all
 * five.
 */
package io.mpos.transactions

/**
 * Every field may be null, and no format or length is checked here.
 */
public data class EmvDetails(val authorizationCode: String?,
                             val applicationId: String?,
                             val applicationLabel: String?,
                             val terminalVerificationResult: String?,
                             val transactionStatusInformation: String?)
