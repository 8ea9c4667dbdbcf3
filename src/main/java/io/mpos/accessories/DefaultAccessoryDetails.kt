package io.mpos.accessories

import io.mpos.utils.JsonBacked
import io.mpos.utils.enumValue
import io.mpos.utils.text
import org.json.JSONObject

/**
 * The details of an accessory, as the accessory reports them and as transactions carry them.
 */
internal class DefaultAccessoryDetails(json: JSONObject) : JsonBacked(json), AccessoryDetails {
    override val serialNumber: String get() = json.optString("serialNumber")
    override val osVersion get() = json.text("osVersion")
    override val softwareVersion get() = json.text("softwareVersion")
    override val type get() = json.text("type")
    override val accessoryType get() = json.enumValue<AccessoryType>("type")
}
