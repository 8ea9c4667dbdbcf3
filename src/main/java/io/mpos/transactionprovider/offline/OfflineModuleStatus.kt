package io.mpos.transactionprovider.offline

/**
 * Status of the offline module.
 *
 * [ENABLED] indicates that the offline module is enabled
 * [DISABLED] indicates that the offline module is disabled
 * [UNKNOWN] indicates that the offline module could not be determined or has not been checked yet
 */
enum class OfflineModuleStatus {
    UNKNOWN, ENABLED, DISABLED
}
