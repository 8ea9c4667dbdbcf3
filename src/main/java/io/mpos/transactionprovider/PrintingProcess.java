/*
 * Handle to a receipt print job, exposing the receipt, accessory and printer component, with
 * canAbort and requestAbort for stopping it.
 */
package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.components.printer.PrinterAccessoryComponent;
import io.mpos.transactions.receipts.Receipt;

public interface PrintingProcess {
    Receipt getReceipt();

    Accessory getAccessory();

    PrinterAccessoryComponent getPrinterAccessoryComponent();

    boolean requestAbort();

    boolean canAbort();

}
