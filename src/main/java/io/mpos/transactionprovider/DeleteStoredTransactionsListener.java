package io.mpos.transactionprovider;

import io.mpos.errors.MposError;

/**
 * Told whether the stored transactions were deleted, or the error.
 */
public interface DeleteStoredTransactionsListener {
    void onSuccess();

    void onFailure(MposError error);
}
