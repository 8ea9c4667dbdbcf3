/*
 * Collects options for a Bluetooth-connected accessory through chained setters that each return
 * the same builder, and build passes it to the AccessoryParameters constructor that marks the
 * connection as EXTERNAL_ACCESSORY. The fields are publicly readable but set only through these
 * methods; unset ones stay null, and keepAlive stays false.
 */
package io.mpos.accessories.parameters

import io.mpos.accessories.AccessoryFamily
import java.util.Locale

class BluetoothBuilder(val accessoryFamily: AccessoryFamily) {
    var bluetoothNamePrefix: String? = null
        private set
    var bluetoothAddressPrefix: String? = null
        private set
    var idleText: Array<String>? = null
        private set
    var locale: Locale? = null
        private set
    var keepAlive: Boolean = false
        private set

    fun addressPrefix(bluetoothAddressPrefix: String): BluetoothBuilder {
        this.bluetoothAddressPrefix = bluetoothAddressPrefix
        return this
    }

    fun namePrefix(bluetoothNamePrefix: String): BluetoothBuilder {
        this.bluetoothNamePrefix = bluetoothNamePrefix
        return this
    }

    /**
     * The array is stored as passed and handed straight to AccessoryParameters.
     */
    fun idleText(idleText: Array<String>): BluetoothBuilder {
        this.idleText = idleText
        return this
    }

    fun locale(locale: Locale): BluetoothBuilder {
        this.locale = locale
        return this
    }

    fun keepAlive(keepAlive: Boolean): BluetoothBuilder {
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
