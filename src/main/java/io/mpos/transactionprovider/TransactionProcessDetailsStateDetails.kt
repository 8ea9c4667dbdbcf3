package io.mpos.transactionprovider

/**
 * Enum describing the substate of a transaction.
 */
enum class TransactionProcessDetailsStateDetails {
    /**
     * The process has just been created.
     */
    INITIALIZED,
    /**
     * The process is connecting to the accessory.
     */
    CONNECTING_TO_ACCESSORY,
    /**
     * The process is connecting to the accessory.
     */
    CONNECTING_TO_ACCESSORY_CONFIGURING_COMMUNICATION_LINK,
    /**
     * The process is checking for updates
     */
    CONNECTING_TO_ACCESSORY_CHECKING_FOR_UPDATE,
    /**
     * The process is updating the accessory.
     */
    CONNECTING_TO_ACCESSORY_UPDATING,
    /**
     * The process is asking for tip.
     */
    PREPARING_TRANSACTION_ASKING_FOR_TIP,
    /**
     * The process is initializing the transaction on the processor backend.
     */
    INITIALIZING_TRANSACTION_REGISTERING,
    /**
     * The process is querying configuration data from the processor backend.
     */
    INITIALIZING_TRANSACTION_QUERYING,

    /**
     * The process is connecting to the accessory and waiting for the reader. It is declared after
     * the initializing substates rather than with the other connecting ones. Code using ordinals
     * or values() order must not assume that the connecting substates are contiguous.
     */
    CONNECTING_TO_ACCESSORY_WAITING_FOR_READER,
    /**
     * The process is communicating with the processor backend.
     */
    PROCESSING,
    /**
     * Action is required from user.
     */
    PROCESSING_ACTION_REQUIRED,
    /**
     * The process is communicating with the processor backend.
     */
    PROCESSING_WAITING_FOR_PROCESSOR_APPROVAL,

    /**
     * Action is required from user.
     */
    PROCESSING_WAITING_FOR_PIN,
    /**
     * Action is required from user.
     */
    PROCESSING_WAITING_FOR_CARD_PRESENTATION,
    /**
     * Action is required from user.
     */
    PROCESSING_WAITING_FOR_ORDER_TYPE_INPUT,
    /**
     * Action is required from user.
     */
    PROCESSING_WAITING_FOR_CARD_DATA_INPUT,
    /**
     * Action is required from user.
     */
    PROCESSING_WAITING_FOR_ADDRESS_INPUT,
    /**
     * Action is required from user.
     */
    PROCESSING_WAITING_FOR_VERIFICATION_RESULTS_CONFIRMATION,
    /**
     * Action is required from user.
     */
    PROCESSING_WAITING_FOR_CARD_REMOVAL,
    /**
     * Action is required from accessory to scan barcode.
     */
    PROCESSING_WAITING_FOR_SCAN,
    /**
     * Processing was completed. Waiting for finish of remote backend.
     */
    PROCESSING_COMPLETED,

    /**
     * The process was completed, but the result was processed to be not refundable.
     */
    NOT_REFUNDABLE,

    /**
     * The process finished and has been approved by the processor (the processor
     * ultimately decides about the status of the transaction, the result
     * on the accessory is relevant only in non-integrated mPOS mode).
     */
    APPROVED,

    /**
     * The process finished and has been approved partially by the processor (the processor
     * ultimately decides about the status of the transaction, the result
     * on the accessory is relevant only in non-integrated mPOS mode).
     */
    APPROVED_PARTIALLY,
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
     * The process was completed, but the result was processed to be inconclusive.
     */
    INCONCLUSIVE,
}
