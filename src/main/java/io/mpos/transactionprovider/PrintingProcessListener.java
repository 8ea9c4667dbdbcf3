/*
 * Receives a printing process's status changes and its completion, each with the process's
 * details.
 */
package io.mpos.transactionprovider;

public interface PrintingProcessListener {
    void onStatusChanged(PrintingProcess process, PrintingProcessDetails details);

    void onCompleted(PrintingProcess process, PrintingProcessDetails details);
}
