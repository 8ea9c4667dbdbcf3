/*
 * Transport kinds an Accessory reports through its nullable connectionType property.
 */
package io.mpos.accessories

enum class AccessoryConnectionType {
    UNKNOWN, BONJOUR, EXTERNAL_ACCESSORY, TCP, SERIAL_PORT, INTEGRATED
}
