package io.mpos.transactionprovider;

import io.mpos.accessories.Accessory;

/**
 * Reports the steps of updating an accessory.
 */
public interface AccessoryUpdateListener extends GenericProcessListener<AccessoryProcess, Accessory, AccessoryProcessDetails> {
}
