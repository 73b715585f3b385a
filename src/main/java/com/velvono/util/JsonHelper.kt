package com.velvono.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/** fastjson reads that never throw: missing keys give empty values. */
object JsonHelper {
    val instance: JsonHelper get() = this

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
            if (text.isNullOrBlank()) null else JSON.parseObject(text)
        } catch (e: Exception) {
            null
        }

    fun parseArray(text: String): JSONArray = JSON.parseArray(text)

    fun toJsonObjectOrNull(text: String?): JSONObject? = parseObjectJsonOrNull(text)
}
