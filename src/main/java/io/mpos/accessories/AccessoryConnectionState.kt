package io.mpos.accessories

/**
 * The possible connection states of an [Accessory].
 */
enum class AccessoryConnectionState {
    /**
     * Unknown connection state
     */
    UNKNOWN,
    /**
     * Connected and ready
     */
    CONNECTED,
    /**
     * The accessory is connected but in an unavailable state.
     */
    CONNECTED_BUT_UNAVAILABLE,
    /**
     * The communication link to the accessory is being configured.
     */
    CONFIGURING_COMMUNICATION_LINK,
    /**
     * The accessory is disconnected.
     */
    DISCONNECTED
}
