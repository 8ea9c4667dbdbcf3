/*
 * Receives the BarcodeScanProcess with its details on each status change and on completion.
 */
package io.mpos.transactionprovider;

public interface BarcodeScanProcessListener {

    void onStatusChanged(BarcodeScanProcess process, BarcodeScanProcessDetails details);

    void onCompleted(BarcodeScanProcess process, BarcodeScanProcessDetails details);
}
