package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;

/**
 * Reports the steps of connecting to an accessory.
 */
public interface AccessoryConnectListener extends GenericProcessListener<AccessoryProcess, Accessory, AccessoryProcessDetails> {
}
