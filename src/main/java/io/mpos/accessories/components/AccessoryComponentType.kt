package io.mpos.accessories.components

/**
 * Value reported by AccessoryComponent.type to tell the parts of an accessory apart.
 */
enum class AccessoryComponentType {
    /**
     * The Accessory Component is a Printer
     */
    PRINTER,
    /**
     * The Accessory Component is a component that supports tipping adjustment setting
     */
    TIPPING,
    /**
     * The Accessory Component supports user interaction
     */
    INTERACTION,
    /**
     * The Accessory Component supports Cards
     */
    CARD,
    /**
     * The Accessory Component supports Barcode scanning
     */
    BARCODE_SCANNER,
    /**
     * The Accessory Component supports Moto via manual keyed or barcode
     */
    MOTO,
    EBT
}
