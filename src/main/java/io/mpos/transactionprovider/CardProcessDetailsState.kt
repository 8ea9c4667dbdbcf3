package io.mpos.transactionprovider

/**
 * Enum describing the state of a card process. Card processes may be triggered outside a transaction context.
 */
enum class CardProcessDetailsState {
    /**
     * The process has just been created.
     */
    CREATED,
    /**
     * The process is connecting to the accessory.
     */
    CONNECTING_TO_ACCESSORY,
    /**
     * Action is required from user to present a card. The state enum has no values matching the
     * checking-for-update or updating substates.
     */
    WAITING_FOR_CARD_PRESENTATION,
    /**
     * The process completed successfully.
     */
    COMPLETED,
    /**
     * The process failed.
     */
    FAILED,
    /**
     * The process was aborted.
     */
    ABORTED,
}
