/*
 * Coarse stages of an accessory process: creating, connecting, updating, disconnecting, and
 * outcomes.
 */
package io.mpos.transactionprovider

enum class AccessoryProcessDetailsState {

    CREATED,
    CONNECTING_TO_ACCESSORY,
    UPDATING_ACCESSORY,
    DISCONNECTING_FROM_ACCESSORY,
    COMPLETED,
    FAILED,
    ABORTED
}
