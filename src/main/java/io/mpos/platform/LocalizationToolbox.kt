package io.mpos.platform

import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionVerificationResults
import io.mpos.transactions.TransactionWorkflowType
import java.math.BigDecimal
import java.util.Locale

/**
 * Formatting tools needed to present payment-related data.
 */
interface LocalizationToolbox {
    /**
     * Formats the given amount of money to currency format.
     *
     * @param amount        The amount to format.
     * @param currency      The currency of the amount.
     * @return              The formatted amount in currency format.
     */
    fun formatAmount(amount: BigDecimal?, currency: Currency?): String?

    /**
     * Formats the given timestamp value to date-only format.
     *
     * @param timestamp The timestamp to format.
     * @return          The given timestamp in date-only format.
     */
    fun formatDate(timestamp: Long): String

    /**
     * Formats the given timestamp value to date-and-time format.
     *
     * @param timestamp The timestamp to format.
     * @return          The given timestamp in date-and-time format.
     */
    fun formatTimeAndDate(timestamp: Long): String

    /**
     * Returns the current Locale.
     */
    fun getLocale(): Locale?

    /**
     * Returns a string containing additional information about the transaction result.
     *
     * @param detailsCode The details of the transaction's current status.
     * @param transactionType The type of the transaction.
     * @param workflowType The types of the current transaction workflow.
     * @param verificationResults The verification results of the transaction.
     *
     * @return String The additional information.
     */
    fun getInformation(detailsCode: TransactionStatusDetailsCodes?, transactionType: TransactionType?, workflowType: TransactionWorkflowType?, verificationResults: TransactionVerificationResults?): String?
}
