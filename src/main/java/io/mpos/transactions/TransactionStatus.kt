package io.mpos.transactions

/**
 * This object defines the possible status of a completed transaction.
 *
 * @see Transaction
 */
enum class TransactionStatus
{
    /**
     * Status has not been defined.
     */
    UNKNOWN,
    /**
     * Status indicates that the transaction was initialized locally, it may be sent to the server for processing.
     */
    INITIALIZED,
    /**
     * Status indicates that the transaction is pending at server.
     */
    PENDING,
    /**
     * Status indicates that the transaction is accepted.
     */
    ACCEPTED,
    /**
     * Status indicates that the transaction is approved.
     */
    APPROVED,
    /**
     * Status indicates that the transaction is declined.
     */
    DECLINED,
    /**
     * Status indicates that the transaction ended with an error. The complete status details can be retrieved with [TransactionStatusInfo.details].
     *
     * @see TransactionReference.getStatusInfo
     * @see TransactionStatusInfo
     */
    ERROR,
    /**
     * Status indicates that the transaction was cancelled by user input.
     */
    ABORTED,
    /**
     * Status indicates that the transaction ended with an inconclusive status. The complete status details can be retrieved with [TransactionStatusInfo.details].
     *
     * @see TransactionReference.getStatusInfo
     * @see TransactionStatusInfo
     */
    INCONCLUSIVE;

    // This returns true for DECLINED, ERROR, ABORTED and INCONCLUSIVE, the same list as isFinal()
    // without APPROVED and ACCEPTED. UNKNOWN, INITIALIZED and PENDING give false. Every status
    // listed here must also be listed in isFinal().
    fun isFinalAndNotApprovedOrAccepted(): Boolean
    {
        val finalStatus = listOf(DECLINED, ERROR, ABORTED, INCONCLUSIVE)

        return finalStatus.contains(this)
    }

    // True only for APPROVED, ACCEPTED, DECLINED, ERROR, ABORTED and INCONCLUSIVE. UNKNOWN,
    // INITIALIZED and PENDING give false. A newly added status gives false from both methods until
    // it is placed in these lists.
    fun isFinal(): Boolean
    {
        val finalStatus = listOf(APPROVED, ACCEPTED, DECLINED, ERROR, ABORTED, INCONCLUSIVE)

        return finalStatus.contains(this)
    }
}
