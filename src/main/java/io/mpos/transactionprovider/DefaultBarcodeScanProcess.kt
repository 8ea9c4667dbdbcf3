/*
 * Runs the scan on the provider's executor. It borrows an accessory from the accessory module,
 * checks for a barcode scanner, then loops through waiting, scanning and reporting until SINGLE
 * mode finishes, an abort arrives or an error is thrown. Every state change goes through step,
 * which reports status while the process can still be aborted; otherwise it releases the accessory
 * and reports completion.
 */
package io.mpos.transactionprovider

import io.mpos.accessories.Accessory
import io.mpos.accessories.DefaultAccessory
import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.accessories.components.barcode.BarcodeDetails
import io.mpos.accessories.components.barcode.BarcodeScanMode
import io.mpos.accessories.components.barcode.StartScanParameters
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.errors.DefaultMposError
import io.mpos.errors.ErrorType
import io.mpos.errors.MposError
import io.mpos.errors.MposRuntimeException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Scans barcodes with the accessory's scanner: one in SINGLE mode, one after the other until
 * aborted in CONTINUOUS mode.
 */
internal class DefaultBarcodeScanProcess(
    private val provider: DefaultTransactionProvider,
    private val accessoryParameters: AccessoryParameters,
    private val scanParameters: StartScanParameters,
    private val listener: BarcodeScanProcessListener,
) : BarcodeScanProcess {

    @Volatile
    private var accessory: DefaultAccessory? = null

    @Volatile
    private var barcodeDetails = BarcodeDetails.createEmpty()

    @Volatile
    private var details = details(BarcodeScanStateDetails.INITIALIZED, null)

    /**
     * A one-shot latch: requestAbort counts it down once, and from then on the loop's timed await
     * returns at once.
     */
    private val abort = CountDownLatch(1)

    override fun getAccessory(): Accessory? = accessory

    override fun getBarcodeDetails(): BarcodeDetails = barcodeDetails

    override fun getDetails(): BarcodeScanProcessDetails = details

    /**
     * COMPLETED, FAILED and ABORTED are terminal; in any other state an abort can still be
     * requested.
     */
    override fun canBeAborted(): Boolean = details.state !in setOf(BarcodeScanState.COMPLETED, BarcodeScanState.FAILED, BarcodeScanState.ABORTED)

    override fun requestAbort(): Boolean = canBeAborted().also { if (it) abort.countDown() }

    fun start(): BarcodeScanProcess = apply {
        provider.executor.execute {
            try {
                provider.client()
                step(BarcodeScanStateDetails.CONNECTING_TO_ACCESSORY)
                val accessory = provider.accessories.connectForProcess(accessoryParameters)
                this.accessory = accessory
                accessory.getAccessoryComponent(AccessoryComponentType.BARCODE_SCANNER)
                    ?: throw MposRuntimeException(DefaultMposError(ErrorType.ACCESSORY_COMPONENT_NOT_FOUND, "The accessory has no barcode scanner"))
                var waitBeforeScan = 0L
                while (true) {
                    step(BarcodeScanStateDetails.WAITING_FOR_SCAN)
                    // The first wait is 0 ms, so an abort requested earlier is seen before the
                    // first scan. Later rounds wait 100 ms and end early if an abort comes during
                    // the wait; an abort during scanBarcode is seen only at the next wait.
                    if (abort.await(waitBeforeScan, TimeUnit.MILLISECONDS)) return@execute step(BarcodeScanStateDetails.ABORTED)
                    // Only the latest barcode is kept; in CONTINUOUS mode each scan replaces the
                    // one before.
                    barcodeDetails = BarcodeDetails(accessory.scanBarcode())
                    if (scanParameters.scanMode == BarcodeScanMode.SINGLE) return@execute step(BarcodeScanStateDetails.COMPLETED)
                    waitBeforeScan = CONTINUOUS_SCAN_INTERVAL_MILLIS
                }
            } catch (e: MposRuntimeException) {
                step(BarcodeScanStateDetails.FAILED, e.error)
            }
        }
    }

    private fun step(stateDetails: BarcodeScanStateDetails, error: MposError? = null) {
        details = details(stateDetails, error)
        // A terminal state releases the accessory before onCompleted, so a connection made only
        // for this scan is closed before the listener hears the result.
        if (canBeAborted()) return listener.onStatusChanged(this, details)
        // accessory is null when connecting failed, and then nothing is released.
        accessory?.let(provider.accessories::release)
        listener.onCompleted(this, details)
    }

    private fun details(stateDetails: BarcodeScanStateDetails, error: MposError?) = DefaultBarcodeScanProcessDetails(
        BarcodeScanState.fromDetails(stateDetails), stateDetails, provider.localization.informationFor(stateDetails), error)

    private companion object {
        // The pause between scans in CONTINUOUS mode, in milliseconds.
        const val CONTINUOUS_SCAN_INTERVAL_MILLIS = 100L
    }
}
