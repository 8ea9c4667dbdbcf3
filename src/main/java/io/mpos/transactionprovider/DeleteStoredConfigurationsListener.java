package io.mpos.transactionprovider;

import io.mpos.errors.MposError;

/**
 * Told whether the stored configurations were deleted, or the error.
 */
public interface DeleteStoredConfigurationsListener {
    void onSuccess();

    void onFailure(MposError error);
}
