package io.mpos.transactionprovider;

import io.mpos.errors.MposError;

/**
 * Told whether a receipt was sent, or the error.
 */
public interface SendReceiptListener {
    void onSuccess();

    void onFailure(MposError error);
}
