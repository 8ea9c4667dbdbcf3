/*
 * Describes how to reach an accessory: its family, a connection type, the settings for that
 * transport, plus idle text, locale and keep-alive. Each constructor takes one transport-specific
 * builder, fixes the connection type for it and copies only the fields that builder provides,
 * leaving the rest null or zero. Builder chooses the transport and passes the family on, and that
 * transport builder's build creates these parameters. Instances are Serializable and compare by
 * value.
 */
package io.mpos.accessories.parameters

import io.mpos.accessories.AccessoryConnectionType
import io.mpos.accessories.AccessoryFamily
import java.io.Serializable
import java.util.Arrays
import java.util.Locale

class AccessoryParameters : Serializable {
    /**
     * Set only by the constructor, from the builder type: Bluetooth gives EXTERNAL_ACCESSORY,
     * serial port gives SERIAL_PORT, TCP gives TCP, integrated gives INTEGRATED and mock gives
     * UNKNOWN.
     */
    val accessoryConnectionType: AccessoryConnectionType
    val accessoryFamily: AccessoryFamily
    /**
     * This and the following fields have private setters, and only the constructors assign them,
     * so their values are fixed once an instance is built.
     */
    var idleText: Array<String>? = null
        private set
    var locale: Locale? = null
        private set
    var isKeepAlive: Boolean = false
        private set
    var bluetoothNamePrefix: String? = null
        private set
    var bluetoothAddressPrefix: String? = null
        private set
    var serialPortName: String? = null
        private set
    var serialPortSecondaryName: String? = null
        private set
    var tcpRemote: String? = null
        private set
    /**
     * Stays 0 unless the TCP constructor sets it, just as each transport's text fields stay null
     * under the other constructors.
     */
    var tcpPort: Int = 0
        private set

    constructor(builder: BluetoothBuilder) {
        this.accessoryFamily = builder.accessoryFamily
        this.accessoryConnectionType = AccessoryConnectionType.EXTERNAL_ACCESSORY
        this.idleText = builder.idleText
        this.locale = builder.locale
        this.isKeepAlive = builder.keepAlive
        this.bluetoothAddressPrefix = builder.bluetoothAddressPrefix
        this.bluetoothNamePrefix = builder.bluetoothNamePrefix
    }

    /**
     * Always yields the MOCK family and UNKNOWN connection, whatever family the MockBuilder holds,
     * and sets no transport fields.
     */
    constructor(builder: MockBuilder) {
        this.accessoryFamily = AccessoryFamily.MOCK
        this.accessoryConnectionType = AccessoryConnectionType.UNKNOWN
        this.idleText = builder.idleText
        this.locale = builder.locale
        this.isKeepAlive = builder.keepAlive
    }

    constructor(builder: SerialPortBuilder) {
        this.accessoryFamily = builder.accessoryFamily
        this.accessoryConnectionType = AccessoryConnectionType.SERIAL_PORT
        this.idleText = builder.idleText
        this.locale = builder.locale
        this.isKeepAlive = builder.keepAlive
        this.serialPortName = builder.serialPortName
        this.serialPortSecondaryName = builder.secondaryPortName
    }

    constructor(builder: TcpBuilder) {
        this.accessoryFamily = builder.accessoryFamily
        this.accessoryConnectionType = AccessoryConnectionType.TCP
        this.idleText = builder.idleText
        this.locale = builder.locale
        this.isKeepAlive = builder.keepAlive
        this.tcpRemote = builder.remote
        this.tcpPort = builder.port
    }

    /**
     * Copies only family, idle text and locale, so isKeepAlive keeps its false default here.
     */
    constructor(builder: IntegratedBuilder) {
        this.accessoryFamily = builder.accessoryFamily
        this.accessoryConnectionType = AccessoryConnectionType.INTEGRATED
        this.idleText = builder.idleText
        this.locale = builder.locale

    }

    /**
     * Compares the connection type, family, locale and each transport field; idleText goes through
     * Arrays.equals so arrays with the same elements match, since plain array comparison checks
     * identity.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as AccessoryParameters

        if (tcpPort != that.tcpPort) return false
        if (accessoryConnectionType != that.accessoryConnectionType) return false
        if (accessoryFamily != that.accessoryFamily) return false
        if (!Arrays.equals(idleText, that.idleText)) return false
        if (locale != that.locale) return false
        if (bluetoothNamePrefix != that.bluetoothNamePrefix) return false
        if (bluetoothAddressPrefix != that.bluetoothAddressPrefix) return false
        if (serialPortName != that.serialPortName) return false
        if (serialPortSecondaryName != that.serialPortSecondaryName) return false
        return tcpRemote == that.tcpRemote

    }

    /**
     * Mixes the same fields equals compares, multiplying by 31 at each step, so equal instances
     * hash alike; a null string or locale adds 0, and Arrays.hashCode keeps idleText
     * content-based.
     */
    override fun hashCode(): Int {
        var result = accessoryConnectionType.hashCode()
        result = 31 * result + accessoryFamily.hashCode()
        result = 31 * result + Arrays.hashCode(idleText)
        result = 31 * result + (if (locale != null) locale!!.hashCode() else 0)
        result = 31 * result + if (bluetoothNamePrefix != null) bluetoothNamePrefix!!.hashCode() else 0
        result = 31 * result + if (bluetoothAddressPrefix != null) bluetoothAddressPrefix!!.hashCode() else 0
        result = 31 * result + if (serialPortName != null) serialPortName!!.hashCode() else 0
        result = 31 * result + if (serialPortSecondaryName != null) serialPortSecondaryName!!.hashCode() else 0
        result = 31 * result + if (tcpRemote != null) tcpRemote!!.hashCode() else 0
        result = 31 * result + tcpPort
        return result
    }

    /**
     * Prints every field, keepAlive included; Arrays.toString makes idleText show its elements
     * rather than the array identity.
     */
    override fun toString(): String {
        return "AccessoryParameters{" +
                "accessoryConnectionType=" + accessoryConnectionType +
                ", accessoryFamily=" + accessoryFamily +
                ", idleText=" + Arrays.toString(idleText) +
                ", mLocale=" + locale +
                ", keepAlive=" + isKeepAlive +
                ", bluetoothNamePrefix='" + bluetoothNamePrefix + '\'' +
                ", bluetoothAddressPrefix='" + bluetoothAddressPrefix + '\'' +
                ", serialPortName='" + serialPortName + '\'' +
                ", serialPortSecondaryName='" + serialPortSecondaryName + '\'' +
                ", tcpRemote='" + tcpRemote + '\'' +
                ", tcpPort=" + tcpPort +
                '}'
    }


    /**
     * First step of building parameters: each method chooses a transport and passes the family to
     * that transport's builder, whose build then creates the AccessoryParameters.
     */
    class Builder(private val accessoryFamily: AccessoryFamily) {

        fun bluetooth(): BluetoothBuilder {
            return BluetoothBuilder(accessoryFamily)
        }

        fun serialPort(serialPortName: String): SerialPortBuilder {
            return SerialPortBuilder(accessoryFamily, serialPortName)
        }

        fun tcp(remote: String, port: Int): TcpBuilder {
            return TcpBuilder(accessoryFamily, remote, port)
        }

        fun integrated() : IntegratedBuilder{
            return IntegratedBuilder(accessoryFamily)
        }

        fun mocked(): MockBuilder {
            return MockBuilder(accessoryFamily)
        }

    }
}
