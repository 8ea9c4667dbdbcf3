/*
 * Handle to a barcode scan, exposing its accessory, the scanned barcode details, abort control and
 * the current process details.
 */
package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.components.barcode.BarcodeDetails;

public interface BarcodeScanProcess {

    Accessory getAccessory();

    BarcodeDetails getBarcodeDetails();

    boolean requestAbort();

    boolean canBeAborted();

    BarcodeScanProcessDetails getDetails();

}
