/*
 * Drives the accessory module of mock-mode providers through connect, update and disconnect,
 * checking states, errors and the connected list. run hands a fresh Done listener to one module
 * call and blocks up to 20 seconds for its onCompleted, and outcome reduces the result to process
 * state and error type so one string assertion checks both. The last test covers an accessory that
 * a transaction itself connected, with and without keep alive.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.Accessory
import io.mpos.accessories.AccessoryConnectionState
import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.ErrorType
import io.mpos.testing.RecordingListener
import io.mpos.testing.TestSystem
import io.mpos.transactions.Currency
import io.mpos.transactions.parameters.TransactionParameters
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class AccessoryModuleTest {

    private val provider = TestSystem.provider()
    private val module = provider.accessoryModule

    /** Runs one accessory process and gives the accessory and details it completed with. */
    private fun run(start: AccessoryModule.(Done) -> Unit) = Done().also { module.start(it) }.done.get(20, TimeUnit.SECONDS)

    /**
     * Implements the three listener types so one class serves connect, update and disconnect.
     */
    private class Done : AccessoryConnectListener, AccessoryUpdateListener, AccessoryDisconnectListener2 {
        val done = CompletableFuture<Pair<Accessory?, AccessoryProcessDetails>>()
        override fun onStatusChanged(process: AccessoryProcess, accessory: Accessory?, details: AccessoryProcessDetails) = Unit
        override fun onCompleted(process: AccessoryProcess, accessory: Accessory?, details: AccessoryProcessDetails) {
            done.complete(accessory to details)
        }
    }

    /**
     * The error type prints as "null" when the process had no error.
     */
    private fun Pair<Accessory?, AccessoryProcessDetails>.outcome() = "${second.state} ${second.error?.errorType}"

    @Test
    fun `an app connects, updates and disconnects the mock accessory`() {
        val states = CopyOnWriteArrayList<AccessoryConnectionState>()
        // Registered before connecting, so the CONNECTED change is captured as well.
        module.setConnectionStateChangeListener { _, state -> states += state }
        val connected = run { connectToAccessory(TestSystem.mock(), it) }
        assertEquals("COMPLETED null", connected.outcome())
        val accessory = connected.first!!
        assertEquals("MOCK FULL CONNECTED", "${accessory.type} ${accessory.batteryState} ${accessory.connectionState}")
        assertTrue(accessory.accessoryDetails.serialNumber.isNotBlank())
        "CARD PRINTER TIPPING BARCODE_SCANNER".split(" ").map(AccessoryComponentType::valueOf).forEach { assertTrue(accessory.getAccessoryComponent(it) != null, "$it") }
        assertEquals(listOf(accessory), module.connectedAccessories)
        assertTrue(module.isConnected)

        val updated = run { updateAccessory(accessory, it) }
        assertEquals("COMPLETED null", updated.outcome())
        assertEquals(accessory, updated.first)

        assertEquals("COMPLETED null", run { disconnectFromAccessory(accessory, it) }.outcome())
        assertEquals(false, module.isConnected)
        assertEquals(emptyList<Accessory>(), module.connectedAccessories)
        assertEquals(listOf(AccessoryConnectionState.CONNECTED, AccessoryConnectionState.DISCONNECTED), states)
        // A second disconnect fails with ACCESSORY_ALREADY_DISCONNECTED, and an update after
        // disconnecting fails with ACCESSORY_NOT_CONNECTED.
        assertEquals("FAILED ACCESSORY_ALREADY_DISCONNECTED", run { disconnectFromAccessory(accessory, it) }.outcome())
        assertEquals("FAILED ACCESSORY_NOT_CONNECTED", run { updateAccessory(accessory, it) }.outcome())
    }

    @Test
    fun `the parameters give idle text and locale, and only the mock family is found`() {
        val idle = arrayOf("Welcome", "Corner Cafe")
        val parameters = AccessoryParameters.Builder(AccessoryFamily.MOCK).mocked().idleText(idle).locale(Locale.GERMAN).build()
        val accessory = run { connectToAccessoryWithoutReconnection(parameters, it) }.first!!
        assertArrayEquals(idle, accessory.idleScreenText)
        assertEquals(Locale.GERMAN, accessory.locale)

        val miura = AccessoryParameters.Builder(AccessoryFamily.MIURA_MPI).bluetooth().build()
        assertEquals("FAILED ACCESSORY_NOT_FOUND", run { connectToAccessory(miura, it) }.outcome())
        // The failed connect leaves the mock accessory that is already connected in the list.
        assertEquals(listOf(accessory), module.connectedAccessories)
        val listener = RecordingListener()
        provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal("10.00"), Currency.EUR).build(), miura, listener)
        // A transaction whose accessory cannot be found does not throw; it completes with the
        // error in its details.
        assertEquals(ErrorType.ACCESSORY_NOT_FOUND, listener.await().second.error.errorType)
    }

    @Test
    fun `an accessory a transaction connected stays connected afterwards only with keep alive`() {
        for (keepAlive in listOf(false, true)) {
            // A fresh provider per round, so the connected list reflects only this round, though
            // storage and system properties are shared.
            val provider = TestSystem.provider()
            val listener = RecordingListener()
            val process = provider.startTransaction(TransactionParameters.Builder().charge(BigDecimal("10.00"), Currency.EUR).build(),
                TestSystem.mock(keepAlive), listener)
            assertEquals(TransactionProcessDetailsState.APPROVED, listener.await().second.state)
            val modules = provider.accessoryModule
            // process.accessory stays readable after completion; with keep alive it remains
            // connected and listed, without it it is disconnected and the list is empty.
            assertEquals(if (keepAlive) listOf(process.accessory) else emptyList(), modules.connectedAccessories, "keepAlive $keepAlive")
            assertEquals(if (keepAlive) AccessoryConnectionState.CONNECTED else AccessoryConnectionState.DISCONNECTED, process.accessory.connectionState)
        }
    }
}
