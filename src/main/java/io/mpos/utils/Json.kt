package io.mpos.utils

import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/*
 * Reading and writing the JSON of the mPOS system: absent fields read as null and are left out
 * when written.
 */

internal fun JSONObject.text(key: String): String? = if (isNull(key)) null else get(key).toString()

internal fun JSONObject.decimal(key: String): BigDecimal? = text(key)?.let(::BigDecimal)

internal fun JSONObject.long(key: String): Long = optLong(key)

internal inline fun <reified T : Enum<T>> JSONObject.enumValue(key: String): T? =
    text(key)?.let { name -> enumValues<T>().firstOrNull { it.name == name } }

internal fun JSONObject.objects(key: String): List<JSONObject> =
    optJSONArray(key)?.let { array -> (0 until array.length()).map { array.getJSONObject(it) } } ?: emptyList()

internal fun JSONObject.texts(key: String): List<String> =
    optJSONArray(key)?.let { array -> (0 until array.length()).map { array.getString(it) } } ?: emptyList()

internal fun JSONObject.textMap(key: String): Map<String, String>? =
    optJSONObject(key)?.let { map -> map.keySet().associateWith { map.getString(it) } }

/**
 * Puts the value unless it is null; amounts go as plain strings, enums by their names.
 */
internal fun JSONObject.putValue(key: String, value: Any?): JSONObject = apply {
    when (value) {
        null -> Unit
        is BigDecimal -> put(key, value.toPlainString())
        is Enum<*> -> put(key, value.name)
        is Map<*, *> -> put(key, JSONObject(value))
        is Collection<*> -> put(key, JSONArray(value))
        else -> put(key, value)
    }
}

internal fun jsonOf(vararg entries: Pair<String, Any?>): JSONObject =
    JSONObject().apply { entries.forEach { (key, value) -> putValue(key, value) } }
