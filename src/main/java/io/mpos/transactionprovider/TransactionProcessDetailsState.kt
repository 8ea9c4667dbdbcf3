package io.mpos.transactionprovider

/**
 * Enum describing the state of a transaction.
 */
enum class TransactionProcessDetailsState {
    /**
     * The process has just been created.
     */
    CREATED,
    /**
     * The process is connecting to the accessory.
     */
    CONNECTING_TO_ACCESSORY,
    /**
     * The process is preparing the transaction (ask for tip)
     */
    PREPARING,
    /**
     * The process is initializing the transaction on the processor backend.
     */
    INITIALIZING_TRANSACTION,
    /**
     * Action is required from user.
     */
    WAITING_FOR_CARD_PRESENTATION,
    /**
     * Action is required from user.
     */
    WAITING_FOR_ORDER_TYPE_INPUT,
    /**
     * Action is required from user.
     */
    WAITING_FOR_CARD_DATA_INPUT,
    /**
     * Action is required from user.
     */
    WAITING_FOR_ADDRESS_INPUT,
    /**
     * Action is required from user.
     */
    WAITING_FOR_VERIFICATION_DATA_CONFIRMATION,
    /**
     * Action is required from user.
     */
    WAITING_FOR_CARD_REMOVAL,
    /**
     * The process is communicating with the processor backend.
     */
    PROCESSING,

    /**
     * The process finished and has been approved by the processor (the processor
     * ultimately decides about the status of the transaction, the result
     * on the accessory is relevant only in non-integrated mPOS mode).
     */
    APPROVED,
    /**
     * The process finished and has been accepted (but not approved - see [APPROVED]) by the processor (the processor
     * ultimately decides about the status of the transaction, the result
     * on the accessory is relevant only in non-integrated mPOS mode).
     */
    ACCEPTED,

    /**
     * The process finished and has been declined by the processor (the processor
     * ultimately decides about the status of the transaction, the result
     * on the accessory is relevant only in non-integrated mPOS mode).
     */
    DECLINED,
    /**
     * The process was aborted.
     */
    ABORTED,
    /**
     * The process failed.
     */
    FAILED,

    /**
     * The process was completed, but the result was detected to be not refundable.
     */
    NOT_REFUNDABLE,

    /**
     * The process was completed, but the result was detected to be inconclusive.
     */
    INCONCLUSIVE,

    /**
     * A barcode can be scanned.
     */
    WAITING_FOR_SCAN;

    /**
     * True only for the states that end a process: approved, accepted, declined, aborted, failed,
     * not refundable and inconclusive. WAITING_FOR_SCAN and the other waiting states fall to else
     * and report false.
     */
    val isFinal get() = when (this) {
            // Because of the else branch, the compiler will not flag a newly added end state. It
            // must be listed here explicitly, or isFinal returns false for it.
            TransactionProcessDetailsState.APPROVED,
            TransactionProcessDetailsState.ACCEPTED,
            TransactionProcessDetailsState.DECLINED,
            TransactionProcessDetailsState.ABORTED,
            TransactionProcessDetailsState.FAILED,
            TransactionProcessDetailsState.NOT_REFUNDABLE,
            TransactionProcessDetailsState.INCONCLUSIVE -> true
            else -> false
        }
}
