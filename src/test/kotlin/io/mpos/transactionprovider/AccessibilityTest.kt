/*
 * Checks the accessibility module of a mock-mode provider: enabling only while a connected
 * accessory runs a transaction, refusing a second enable, and reporting each on or off switch to a
 * listener. The listener is registered as the test instance is created, so changes holds every
 * switch made during one test. The first test acts from RecordingListener.onStep at the
 * checking/savings selection, a point where the card transaction is still running.
 */
package io.mpos.transactionprovider

import io.mpos.testing.RecordingListener
import io.mpos.testing.TestSystem
import io.mpos.testing.TestSystem.mock
import io.mpos.transactionprovider.AccessibilityModule.EnableAccessibilityModeResult
import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionState
import io.mpos.transactions.parameters.TransactionParameters
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class AccessibilityTest {

    private val provider = TestSystem.provider()
    private val accessibility = provider.accessibilityModule
    private val changes = CopyOnWriteArrayList<Boolean>().also { accessibility.setIsEnabledListener(it::add) }

    private fun charge(amount: String) = TransactionParameters.Builder().charge(BigDecimal(amount), Currency.EUR).build()

    @Test
    fun `accessibility mode is enabled for the running card transaction and ends with it`() {
        val results = CopyOnWriteArrayList<Any>()
        val listener = RecordingListener().apply {
            onStep = { _, t, _ ->
                if (t?.state == TransactionState.AWAITING_CHECKING_SAVINGS_SELECTION) with(accessibility) {
                    // Expected trace: available true, first enable SUCCESS, second enable
                    // ERROR_ALREADY_ENABLED, enabled true; after disabling, enabled false and
                    // enabling again SUCCESS.
                    results.addAll(listOf(isAccessibilityModeAvailable(), enableAccessibilityModeForCurrentTransaction(), enableAccessibilityModeForCurrentTransaction(), isEnabled()))
                    disableAccessibilityMode()
                    results.addAll(listOf(isEnabled(), enableAccessibilityModeForCurrentTransaction()))
                }
            }
        }
        provider.startTransaction(charge("10.40"), mock(), listener)
        assertEquals(TransactionProcessDetailsState.APPROVED, listener.await().second.state)
        assertEquals("true SUCCESS ERROR_ALREADY_ENABLED true false SUCCESS", results.joinToString(" "))
        // Three switches come from the calls above; the final false comes from the mode ending
        // with the transaction, with no call made.
        assertEquals(listOf(true, false, true, false), changes)
        assertEquals(false, accessibility.isEnabled())
    }

    @Test
    fun `accessibility mode needs a connected accessory and a running transaction`() {
        assertEquals(false, accessibility.isAccessibilityModeAvailable())
        assertEquals(EnableAccessibilityModeResult.ERROR_ACCESSORY_NOT_CONNECTED, accessibility.enableAccessibilityModeForCurrentTransaction())
        val connected = CompletableFuture<Any?>()
        provider.accessoryModule.connectToAccessory(mock(), object : AccessoryConnectListener {
            override fun onStatusChanged(process: AccessoryProcess, accessory: io.mpos.accessories.Accessory?, details: AccessoryProcessDetails) = Unit
            override fun onCompleted(process: AccessoryProcess, accessory: io.mpos.accessories.Accessory?, details: AccessoryProcessDetails) {
                connected.complete(accessory)
            }
        })
        connected.get(20, TimeUnit.SECONDS)
        assertEquals(true, accessibility.isAccessibilityModeAvailable())
        // Connected but idle gives ERROR_INVALID_STATE; neither failed enable reaches the change
        // listener.
        assertEquals(EnableAccessibilityModeResult.ERROR_INVALID_STATE, accessibility.enableAccessibilityModeForCurrentTransaction())
        assertEquals(emptyList<Boolean>(), changes)
    }
}
