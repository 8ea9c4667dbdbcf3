package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryConnectionState;

/**
 * Told each time an accessory of the module changes its connection state.
 */
public interface AccessoryModuleConnectionStateChangeListener {
    void onConnectionStateChanged(Accessory accessory, AccessoryConnectionState state);
}
