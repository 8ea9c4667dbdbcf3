package io.mpos.accessories

/**
 * Enum describing which [Accessory] component requires an update.
 */
enum class AccessoryUpdateRequirementComponent {
    /**
     * Declaration order sets EnumSet iteration order; reordering these changes it.
     */
    SOFTWARE,
    CONFIGURATION,
    SECURITY,
    FIRMWARE
}
