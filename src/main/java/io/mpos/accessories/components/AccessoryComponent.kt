/*
 * Common contract for accessory parts: a type, a busy flag and abort.
 */
package io.mpos.accessories.components

interface AccessoryComponent {
    val type: AccessoryComponentType
    val isBusy: Boolean
    fun abort()
}
