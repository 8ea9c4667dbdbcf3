package io.mpos.utils

import org.json.JSONObject

/**
 * Base of the details that are read straight from the mPOS system's JSON; two are equal when they
 * are of one class and hold the same JSON.
 */
internal abstract class JsonBacked(protected val json: JSONObject) {

    override fun equals(other: Any?): Boolean = other is JsonBacked && other.javaClass == javaClass && other.json.similar(json)

    override fun hashCode(): Int = json.keySet().hashCode()

    override fun toString(): String = "${javaClass.simpleName}$json"
}
