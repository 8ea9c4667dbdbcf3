package io.mpos.accessories

import io.mpos.accessories.components.AccessoryComponentType

/**
 * The accessory family is a less specific accessory identifier than [AccessoryType] defining a set of accessory types all
 * sharing the same characteristics and use cases.
 */
enum class AccessoryFamily {
    UNKNOWN, MIURA_MPI,
    @Deprecated(message = "Support for Verifone will be discontinued soon")
    VERIFONE_VIPA, PAX, PAX_EASYLINK, TAP_TO_PHONE, MOCK;

    /**
     * PAX, PAX_EASYLINK and UNKNOWN give false; a new constant falls to else and also gives false
     * until listed.
     */
    fun supportsTransactions(): Boolean {
        return when (this) {
            MOCK, MIURA_MPI, VERIFONE_VIPA, TAP_TO_PHONE -> true
            else -> false
        }
    }

    /**
     * Null, or any component type other than PRINTER and TIPPING, gives false for every family.
     */
    fun supportsComponent(accessoryComponentType: AccessoryComponentType?): Boolean {
        return when (accessoryComponentType) {
            AccessoryComponentType.PRINTER -> this == MOCK
            AccessoryComponentType.TIPPING -> setOf(MOCK, MIURA_MPI).contains(this)
            else -> false
        }
    }
}
