package io.mpos.accessories

import io.mpos.accessories.components.AccessoryComponent
import io.mpos.accessories.components.AccessoryComponentType
import io.mpos.accessories.events.AccessoryCardEvent
import io.mpos.accessories.parameters.AccessoryParameters
import java.util.Locale

/**
 * Accessory represents a external terminal connected to the device.
 */
interface Accessory {
    /**
     * accessoryDetails.accessoryType is nullable, while type here never is.
     */
    val accessoryDetails: AccessoryDetails
    val type: AccessoryType
    val family: AccessoryFamily
    // Read as nullable, but only non-null values may be set
    val idleScreenText: Array<String>?

    fun setIdleScreenText(idleScreenText: Array<String>)

    /**
     * The only mutable property; every other value is read-only through this interface.
     */
    var locale: Locale

    /**
     * The result may be null; AccessoryFamily.supportsComponent tells which component types a
     * family can support.
     */
    fun getAccessoryComponent(componentType: AccessoryComponentType): AccessoryComponent?

    val connectionType: AccessoryConnectionType?

    val connectionState: AccessoryConnectionState?

    val batteryState: AccessoryBatteryState?

    val batteryLevel: Int

    val accessoryParameters: AccessoryParameters

    /**
     * Represents the last card event emitted by this accessory
     */
    val lastCardEvent: AccessoryCardEvent?
}
