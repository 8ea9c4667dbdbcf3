/*
 * Holds connection settings for an accessory reached by remote host and port, plus optional idle
 * text, locale and keep-alive set through chained calls. build passes the builder to
 * AccessoryParameters.
 */
package io.mpos.accessories.parameters

import io.mpos.accessories.AccessoryFamily
import java.util.Locale

/**
 * remote and port are stored exactly as given, with no format or range check in this class.
 */
class TcpBuilder(val accessoryFamily: AccessoryFamily, val remote: String, val port: Int) {

    var idleText: Array<String>? = null
        private set
    var locale: Locale? = null
        private set
    var keepAlive: Boolean = false
        private set

    fun idleText(idleText: Array<String>): TcpBuilder {
        this.idleText = idleText
        return this
    }

    fun locale(locale: Locale): TcpBuilder {
        this.locale = locale
        return this
    }

    fun keepAlive(keepAlive: Boolean): TcpBuilder {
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
