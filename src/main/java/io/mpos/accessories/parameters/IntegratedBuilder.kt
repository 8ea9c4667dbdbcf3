/*
 * Gathers idle text, locale and keep-alive settings for a required accessory family through
 * chained calls that each store one value and return the same builder. build then passes the
 * builder itself to AccessoryParameters, and each call makes a new instance from the current
 * values.
 */
package io.mpos.accessories.parameters

import io.mpos.accessories.AccessoryFamily
import java.util.Locale

class IntegratedBuilder(val accessoryFamily: AccessoryFamily) {
    var idleText: Array<String>? = null
        private set
    var locale: Locale? = null
        private set
    var keepAlive = false
        private set

    fun idleText(idleText: Array<String>): IntegratedBuilder {
        this.idleText = idleText
        return this
    }

    fun locale(locale: Locale): IntegratedBuilder {
        this.locale = locale
        return this
    }

    fun build(): AccessoryParameters {
        if (accessoryFamily == null) {
            throw IllegalArgumentException("Accessory Family cannot be null")
        }
        return AccessoryParameters(this)
    }

    fun keepAlive(keepAlive: Boolean): IntegratedBuilder {
        this.keepAlive = keepAlive
        return this
    }
}
