/*
 * Offers the same chained setup as the other builders, but the family is pinned. Each setter
 * stores one value and returns this builder, and build hands the builder to AccessoryParameters.
 * Unset values stay null, or false for keepAlive.
 */
package io.mpos.accessories.parameters

import io.mpos.accessories.AccessoryFamily
import java.util.Locale

// The passed family is ignored; a mock builder always uses the MOCK family.
class MockBuilder constructor(accessoryFamily: AccessoryFamily) {

    /**
     * It is fixed at initialization and has no setter, so no chained call can change the family.
     */
    val accessoryFamily: AccessoryFamily = AccessoryFamily.MOCK
    var idleText: Array<String>? = null
        private set
    var keepAlive: Boolean = false
        private set

    fun idleText(idleText: Array<String>): MockBuilder {
        this.idleText = idleText
        return this
    }

    var locale: Locale? = null
        private set

    fun locale(locale: Locale): MockBuilder {
        this.locale = locale
        return this
    }

    fun keepAlive(keepAlive: Boolean): MockBuilder {
        this.keepAlive = keepAlive
        return this
    }

    fun build(): AccessoryParameters {
        if (accessoryFamily == null) {
            throw IllegalArgumentException("Accessory Family cannot be null")
        }
        return AccessoryParameters(this)
    }

}
