package io.mpos.transactionprovider;

/**
 * State, information lines and error of an accessory process.
 */
public interface AccessoryProcessDetails extends ProcessDetails<AccessoryProcessDetailsState, AccessoryProcessDetailsStateDetails> {
}
