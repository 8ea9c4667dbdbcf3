/*
 * Identity and version data of an accessory; only serialNumber is non-null.
 */
package io.mpos.accessories

interface AccessoryDetails {
    val serialNumber: String
    val osVersion: String?
    val softwareVersion: String?
    val type: String?
    val accessoryType: AccessoryType?
}
