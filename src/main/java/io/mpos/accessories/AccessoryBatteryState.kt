/*
 * Battery conditions an Accessory reports through its nullable batteryState property.
 */
package io.mpos.accessories

enum class AccessoryBatteryState {
    UNKNOWN, UNPLUGGED, CHARGING, FULL, CRITICAL
}
