package io.mpos.transactionprovider.configuration;

import io.mpos.errors.MposError;

/**
 * Told whether the configuration was synchronized, or the error.
 */
public interface SynchronizeConfigurationProcessListener {
    void onSuccess();

    void onFailure(MposError error);
}
