/*
 * Bundles the trigger type, beep flag and scan mode used when a barcode scan starts, with a
 * chainable builder for Java callers. The builder starts from beep on, the BUTTON_PRESSED trigger
 * and CONTINUOUS mode, and build copies whatever values were last set.
 */
package io.mpos.accessories.components.barcode

data class StartScanParameters(val triggerType: BarcodeScanTriggerType, val isBeep: Boolean,
                               val scanMode: BarcodeScanMode) {
    class Builder {
        private var beepOn = true
        private var triggerType: BarcodeScanTriggerType = DEFAULT_TRIGGER_TYPE
        private var scanMode: BarcodeScanMode = DEFAULT_SCAN_MODE

        fun beep(beep: Boolean): Builder {
            beepOn = beep
            return this
        }

        /**
         * A null argument resets the trigger to the default instead of failing, so callers may
         * pass null to mean default; mode behaves the same way.
         */
        fun triggerType(triggerType: BarcodeScanTriggerType?): Builder {
            this.triggerType = triggerType ?: DEFAULT_TRIGGER_TYPE
            return this
        }

        fun mode(scanMode: BarcodeScanMode?): Builder {
            this.scanMode = scanMode ?: DEFAULT_SCAN_MODE
            return this
        }

        fun build(): StartScanParameters {
            return StartScanParameters(triggerType, beepOn, scanMode)
        }
    }

    companion object {

        @JvmField val DEFAULT_TRIGGER_TYPE = BarcodeScanTriggerType.BUTTON_PRESSED
        @JvmField val DEFAULT_SCAN_MODE = BarcodeScanMode.CONTINUOUS
    }
}
