package io.mpos.accessories

/**
 * Enum describing the update status of the connected [Accessory].
 *
 */
enum class AccessoryUpdateRequirementStatus {
    /**
     * No update required. Continue with the accessory lifecycle!
     */
    NO_UPDATE_AVAILABLE,
    /**
     * There is an update available. The accessory update is required and has to be done.
     */
    UPDATE_AVAILABLE_AND_REQUIRED,
    /**
     * There is an update available, but accessory can be used and update can be done later.
     */
    UPDATE_AVAILABLE_BUT_IN_GRACE_PERIOD
}
