package io.mpos.transactionprovider

/**
 * Enum describing the substate of a card process. Card processes may be triggered outside a transaction context.
 */
enum class CardProcessDetailsStateDetails {
    /**
     * The process has just been created.
     */
    INITIALIZED,
    /**
     * The process is connecting to the accessory.
     */
    CONNECTING_TO_ACCESSORY_WAITING_FOR_READER,
    /**
     * The process is connecting to the accessory.
     */
    CONNECTING_TO_ACCESSORY,
    /**
     * The process is checking for updates
     */
    CONNECTING_TO_ACCESSORY_CHECKING_FOR_UPDATE,
    /**
     * The process is updating the accessory.
     */
    CONNECTING_TO_ACCESSORY_UPDATING,
    /**
     * Action is required from user.
     */
    WAITING_FOR_CARD_PRESENTATION,
    /**
     * A card presentation has been detected and continued successfully.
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
