/*
 * Reads fastjson values without throwing: a null object, a missing key or text that will not parse
 * becomes an empty string, array or object, or null in the OrNull readers and optJSONObject. Many
 * of the other names only pass through to getString, getArray or parseObjectJsonOrNull.
 */
package com.velvono.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/** fastjson reads that never throw: missing keys give empty values. */
object JsonHelper {
    fun getString(json: JSONObject?, key: String): String = json?.getString(key) ?: ""

    fun optString(json: JSONObject?, key: String): String = getString(json, key)

    fun readString(json: JSONObject?, key: String): String = getString(json, key)

    fun getArray(json: JSONObject?, key: String): JSONArray = json?.getJSONArray(key) ?: JSONArray()

    fun getJSONArray(json: JSONObject?, key: String): JSONArray = getArray(json, key)

    fun getJsonArray(json: JSONObject?, key: String): JSONArray = getArray(json, key)

    fun fetchArray(json: JSONObject?, key: String): JSONArray = getArray(json, key)

    fun parseObject(text: String): JSONObject = parseObjectJsonOrNull(text) ?: JSONObject()

    fun parseObjectJsonOrNull(text: String?): JSONObject? =
        try {
            // Blank or null text never reaches the parser, and any exception from malformed text
            // is caught and turned into null.
            if (text.isNullOrBlank()) null else JSON.parseObject(text)
        } catch (e: Exception) {
            null
        }


    fun toJsonObjectOrNull(text: String?): JSONObject? = parseObjectJsonOrNull(text)

    fun toJsonObject(text: String?): JSONObject = parseObjectJsonOrNull(text) ?: JSONObject()

    fun optJSONObject(json: JSONObject?, key: String): JSONObject? = json?.getJSONObject(key)

    fun toJsonArray(text: String?): JSONArray = parseArray(text ?: "")

    fun parseArray(text: String): JSONArray =
        try {
            // Blank text gives a new empty array without calling the parser, and a parse failure
            // gives one too.
            if (text.isBlank()) JSONArray() else JSON.parseArray(text)
        } catch (e: Exception) {
            JSONArray()
        }

    /** The array found by following [keys] from the text's object (the last key names the array). */
    fun parseArrayByKeys(text: String, keys: ArrayList<String>): JSONArray {
        var json = parseObjectJsonOrNull(text)
        // Every key except the last goes one object deeper, and a missing level leaves json null,
        // so getArray returns an empty array. For example, keys [data, list] return the list array
        // inside data. An empty keys list makes last() throw.
        keys.dropLast(1).forEach { json = json?.getJSONObject(it) }
        return getArray(json, keys.last())
    }
}
