package io.mpos.transactionprovider

/**
 * Accessibility module which determines whether the UI on the accessory enables Accessibility Mode.
 */
interface AccessibilityModule {

    /**
     * Indication of whether or not Accessibility Mode enabled.
     */
    fun isEnabled(): Boolean

    /**
     * Returns true if the connected accessory supports the accessibility module,
     */
    fun isAccessibilityModeAvailable(): Boolean

    /**
     * Enable Accessibility Mode.
     */
    fun enableAccessibilityModeForCurrentTransaction(): EnableAccessibilityModeResult

    /**
     * Disable Accessibility Mode.
     */
    fun disableAccessibilityMode()

    /**
     * Sets a listener for the enabled state changes.
     *
     * @param listener Listener to receive callbacks.
     */
    fun setIsEnabledListener(listener: (Boolean) -> Unit)


    /**
     * Enum describing errors which may occur when enabling accessibility mode.
     */
    enum class EnableAccessibilityModeResult(val message: String) {
        /**
         * Enabling accessibility mode was successful.
         */
        SUCCESS("Success"),
        /**
         * Accessibility Module is already enabled.
         */
        ERROR_ALREADY_ENABLED("Accessibility Module is already enabled."),
        /**
         * The accessibility mode cannot be enabled at this state.
         */
        ERROR_INVALID_STATE("Cannot enable accessibility mode at this state."),
        /**
         * The platform does not support Text to speech engine.
         */
        ERROR_INVALID_PLATFORM("This platform does not support Text to speech engine."),
        /**
         * The accessory does not support Text to Speech engine.
         */
        ERROR_INVALID_ACCESSORY("This accessory does not support Text to speech engine."),
        /**
         * The accessory is not connected.
         */
        ERROR_ACCESSORY_NOT_CONNECTED("Cannot enable accessibility mode until accessory is connected."),
        /**
         * Failed to enable accessibility mode.
         */
        ERROR_ACCESSORY_FAILED_TO_ENABLE("Cannot enable accessibility mode for this OS version. Minimum version is 7.1.2.");
    }
}
