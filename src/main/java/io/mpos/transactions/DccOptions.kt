package io.mpos.transactions

/**
 * value is a separate string, so renaming a constant leaves its value unchanged.
 */
public enum class DccOptions(public val value: String) {
    /**
     * Show mPOS country flags in the DCC dialog.
     */
    DCC_DIALOG_COUNTRY_FLAGS("DCC_DIALOG_COUNTRY_FLAGS")
}
