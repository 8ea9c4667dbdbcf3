/*
 * Declares how accessories are connected, updated and disconnected, and how the connected ones are
 * inspected. Each of the four process-starting methods takes a listener and returns an
 * AccessoryProcess that can be checked for and asked to abort.
 */
package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.parameters.AccessoryParameters;

import java.util.List;

public interface AccessoryModule {

    AccessoryProcess connectToAccessory(AccessoryParameters accessoryParameters,
                                         AccessoryConnectListener accessoryConnectListener);

    /**
     * Same parameter and return types as connectToAccessory; the name marks the variant without
     * reconnection.
     */
    AccessoryProcess connectToAccessoryWithoutReconnection(AccessoryParameters parameters,
                                                            AccessoryConnectListener listener);

    AccessoryProcess updateAccessory(Accessory accessory, AccessoryUpdateListener listener);

    AccessoryProcess disconnectFromAccessory(Accessory accessory, AccessoryDisconnectListener2 listener);

    List<Accessory> getConnectedAccessories();

    void setConnectionStateChangeListener(AccessoryModuleConnectionStateChangeListener listener);

    boolean isConnected();
}
