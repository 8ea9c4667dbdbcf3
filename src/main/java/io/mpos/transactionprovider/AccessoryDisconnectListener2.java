package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;

/**
 * Reports the steps of disconnecting from an accessory.
 */
public interface AccessoryDisconnectListener2 extends GenericProcessListener<AccessoryProcess, Accessory, AccessoryProcessDetails> {
}
