/*
 * Tracks whether accessibility mode is on and which transaction process it belongs to. The
 * provider reports each transaction start and end, and enabling succeeds only while a process is
 * current and an accessory is connected. Every change of the flag goes through setEnabled, which
 * tells the one registered listener.
 */
package io.mpos.transactionprovider

import io.mpos.transactionprovider.AccessibilityModule.EnableAccessibilityModeResult

/**
 * Accessibility mode on the accessory's screen, for the card transaction that is running; it ends
 * with that transaction.
 */
internal class DefaultAccessibilityModule(private val provider: DefaultTransactionProvider) : AccessibilityModule {

    @Volatile
    private var enabled = false

    @Volatile
    private var currentTransaction: TransactionProcess? = null

    @Volatile
    private var listener: ((Boolean) -> Unit)? = null

    override fun isEnabled(): Boolean = enabled

    override fun isAccessibilityModeAvailable(): Boolean = provider.accessories.isConnected

    /**
     * The checks run in this order, so with the mode already on the answer is
     * ERROR_ALREADY_ENABLED even when no accessory is connected.
     */
    override fun enableAccessibilityModeForCurrentTransaction(): EnableAccessibilityModeResult = when {
        enabled -> EnableAccessibilityModeResult.ERROR_ALREADY_ENABLED
        !isAccessibilityModeAvailable() -> EnableAccessibilityModeResult.ERROR_ACCESSORY_NOT_CONNECTED
        currentTransaction == null -> EnableAccessibilityModeResult.ERROR_INVALID_STATE
        else -> EnableAccessibilityModeResult.SUCCESS.also { setEnabled(true) }
    }

    override fun disableAccessibilityMode() = setEnabled(false)

    override fun setIsEnabledListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun transactionStarted(process: TransactionProcess) {
        currentTransaction = process
    }

    fun transactionEnded(process: TransactionProcess) {
        // This is an identity check: the end of a process other than the current one leaves both
        // the mode and the current process as they are.
        if (currentTransaction !== process) return
        currentTransaction = null
        setEnabled(false)
    }

    private fun setEnabled(enabled: Boolean) {
        // The listener is told only when the value really changes, so disabling twice calls it
        // once.
        if (this.enabled == enabled) return
        this.enabled = enabled
        listener?.invoke(enabled)
    }
}
