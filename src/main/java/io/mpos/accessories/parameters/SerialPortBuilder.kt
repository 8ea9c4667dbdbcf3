/*
 * Collects settings for an accessory reached over a named serial port; the family and primary port
 * name are required up front. Chained setters each store one optional value and return the same
 * builder, and build hands the whole builder to AccessoryParameters.
 */
package io.mpos.accessories.parameters

import io.mpos.accessories.AccessoryFamily
import java.util.Locale

class SerialPortBuilder(val accessoryFamily: AccessoryFamily, val serialPortName: String) {

    /**
     * Stays null unless secondaryPort is called; nothing here checks it against serialPortName.
     */
    var secondaryPortName: String? = null
        private set
    var idleText: Array<String>? = null
        private set
    var locale: Locale? = null
        private set
    var keepAlive: Boolean = false
        private set

    fun secondaryPort(secondaryPortName: String): SerialPortBuilder {
        this.secondaryPortName = secondaryPortName
        return this
    }

    fun idleText(idleText: Array<String>): SerialPortBuilder {
        this.idleText = idleText
        return this
    }

    fun locale(locale: Locale): SerialPortBuilder {
        this.locale = locale
        return this
    }

    fun keepAlive(keepAlive: Boolean): SerialPortBuilder {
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
