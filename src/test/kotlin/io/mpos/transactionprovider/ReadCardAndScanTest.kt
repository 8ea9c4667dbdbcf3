/*
 * Drives card reading and barcode scanning on the simulated accessory through the provider's
 * asynchronous listeners. The `read` and `scan` helpers turn each callback-based process into a
 * blocking call. Their status callbacks may request an abort at a chosen step. `onCompleted`
 * completes a `CompletableFuture` that the helper then waits on for up to twenty seconds. One
 * provider, created with the test instance, serves all the calls made within a test.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.components.barcode.BarcodeScanMode
import io.mpos.accessories.components.barcode.StartScanParameters
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.testing.TestSystem
import io.mpos.testing.TestSystem.mock
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class ReadCardAndScanTest {

    private val provider = TestSystem.provider()

    /** Reads a card, optionally aborting at the first step that [abortAt] accepts; gives the process and its final details. */
    private fun read(parameters: AccessoryParameters = mock(), abortAt: (CardProcessDetails) -> Boolean = { false }): Pair<CardProcess, CardProcessDetails> {
        // Completed only from `onCompleted`, so the helper returns the final details and never an
        // intermediate step.
        val done = CompletableFuture<CardProcessDetails>()
        val process = provider.readCard(parameters, object : ReadCardProcessListener {
            override fun onStatusChanged(process: CardProcess, details: CardProcessDetails) {
                // The abort is requested from inside the status callback, so it applies at the
                // step the predicate matched.
                if (abortAt(details)) process.requestAbort()
            }
            override fun onCompleted(process: CardProcess, details: CardProcessDetails) {
                done.complete(details)
            }
        })
        // The twenty-second bound makes a process that never completes fail the test with a
        // timeout instead of hanging it.
        return process to done.get(20, TimeUnit.SECONDS)
    }

    /** Scans with the given mode; [onScan] sees the codes at each WAITING_FOR_SCAN step and may abort. Gives the final details and the codes seen. */
    private fun scan(mode: BarcodeScanMode, onScan: (BarcodeScanProcess, List<String>) -> Unit = { _, _ -> }): Pair<BarcodeScanProcess, List<String>> {
        val done = CompletableFuture<BarcodeScanProcess>()
        // A thread-safe list, since the listener may add codes on another thread than the one that
        // reads them after the wait.
        val codes = CopyOnWriteArrayList<String>()
        provider.startBarcodeScan(mock(), StartScanParameters.Builder().mode(mode).build(), object : BarcodeScanProcessListener {
            override fun onStatusChanged(process: BarcodeScanProcess, details: BarcodeScanProcessDetails) {
                // Only `WAITING_FOR_SCAN` steps are recorded, and an empty barcode is skipped, so
                // `codes` holds only non-empty values seen at those steps.
                if (details.state != BarcodeScanState.WAITING_FOR_SCAN) return
                process.barcodeDetails.barcode.takeIf { it.isNotEmpty() }?.let(codes::add)
                onScan(process, codes)
            }
            override fun onCompleted(process: BarcodeScanProcess, details: BarcodeScanProcessDetails) {
                done.complete(process)
            }
        })
        return done.get(20, TimeUnit.SECONDS) to codes
    }

    @Test
    fun `an app reads the simulated card`() {
        val (process, details) = read()
        assertEquals(CardProcessDetailsState.COMPLETED, details.state)
        assertEquals("411111******1111 VISA 12/2030", with(process.cardDetails) { "$maskedCardNumber $scheme $expiryMonth/$expiryYear" })
        // Once completed, the read can no longer be aborted.
        assertEquals(false, process.canBeAborted())
    }

    @Test
    fun `reading a card is aborted while it waits for the card, and fails without an accessory`() {
        // Aborts as soon as the process waits for the card, so the card details stay null.
        val (aborted, details) = read { it.state == CardProcessDetailsState.WAITING_FOR_CARD_PRESENTATION }
        assertEquals("ABORTED null", "${details.state} ${aborted.cardDetails}")
        // A Bluetooth MIURA_MPI accessory is not found in this setup, so the read fails rather
        // than completing.
        val (_, failed) = read(AccessoryParameters.Builder(AccessoryFamily.MIURA_MPI).bluetooth().build())
        assertEquals("FAILED ACCESSORY_NOT_FOUND", "${failed.state} ${failed.error.errorType}")
    }

    @Test
    fun `an app scans one barcode`() {
        val (process, codes) = scan(BarcodeScanMode.SINGLE)
        assertEquals(BarcodeScanState.COMPLETED, process.details.state)
        // A single scan completes without any non-empty code at a waiting step, yet the process
        // still holds a barcode afterwards.
        assertEquals(emptyList<String>(), codes)
        assertEquals(true, process.barcodeDetails.barcode.isNotEmpty())
    }

    @Test
    fun `a continuous scan reports a new code at each step until aborted`() {
        // Aborts once three codes are collected; all three must differ, and the process keeps the
        // last one seen as its barcode.
        val (process, codes) = scan(BarcodeScanMode.CONTINUOUS) { p, codes -> if (codes.size == 3) p.requestAbort() }
        assertEquals("ABORTED 3 false", "${process.details.state} ${codes.distinct().size} ${process.canBeAborted()}")
        assertEquals(codes.last(), process.barcodeDetails.barcode)
        val (single, _) = scan(BarcodeScanMode.SINGLE) { p, _ -> p.requestAbort() }
        // A single scan aborted at its first waiting step ends with an empty barcode, hence the
        // trailing space in the expected text.
        assertEquals("ABORTED ", "${single.details.state} ${single.barcodeDetails.barcode}")
    }
}
