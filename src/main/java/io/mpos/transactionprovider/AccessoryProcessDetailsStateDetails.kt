/*
 * Finer substates of an accessory process, adding connection retries, update checks and
 * provisioning to the coarse stages.
 */
package io.mpos.transactionprovider

enum class AccessoryProcessDetailsStateDetails {

    INITIALIZED,
    CONNECTING_TO_ACCESSORY,
    CONNECTING_TO_ACCESSORY_RETRYING,
    CHECKING_FOR_UPDATE,
    UPDATING_ACCESSORY,
    PROVISIONING_ACCESSORY,
    DISCONNECTING_FROM_ACCESSORY,
    COMPLETED,
    FAILED,
    ABORTED
}
