/*
 * Every helper accepts null input and missing keys, returning "" or a fresh empty JSONObject or
 * JSONArray instead of throwing. The many same-shaped names are aliases of parseObject, getString,
 * getArray or getStringList, and the extensions at the bottom forward to the same methods.
 */
package ads2

import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's null-safe org.json helpers: a missing key or bad text gives "" or an empty object, array or list.
 */
object JsonUtils {
    /**
     * Null becomes "", which JSONObject rejects, so null, malformed text or a top-level array such
     * as "[1]" all give an empty object.
     */
    fun parseObject(text: String?): JSONObject = runCatching { JSONObject(text ?: "") }.getOrDefault(JSONObject())

    fun parse(text: String?): JSONObject = parseObject(text)

    fun toJsonObject(text: String?): JSONObject = parseObject(text)

    /**
     * optString turns non-string values into text, so a stored 5 reads as "5".
     */
    fun getString(json: JSONObject?, key: String): String = json?.optString(key, "") ?: ""

    fun get(json: JSONObject?, key: String): String = getString(json, key)

    fun getArray(json: JSONObject?, key: String): JSONArray = json?.optJSONArray(key) ?: JSONArray()

    fun getJsonArray(json: JSONObject?, key: String): JSONArray = getArray(json, key)

    fun getJSONArray(json: JSONObject?, key: String): JSONArray = getArray(json, key)

    fun getObject(json: JSONObject?, key: String): JSONObject = json?.optJSONObject(key) ?: JSONObject()

    fun getObjectAt(array: JSONArray?, index: Int): JSONObject = array?.optJSONObject(index) ?: JSONObject()

    /**
     * The cast is unchecked and erased, so a wrong T shows up as a ClassCastException only where
     * an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getList(json: JSONObject?, key: String): List<T> = getArray(json, key).let { array ->
        (0 until array.length()).map { array.get(it) as T }
    }

    fun getStringList(json: JSONObject?, key: String): List<String> = getArray(json, key).let { array ->
        (0 until array.length()).map { array.optString(it) }
    }

    fun getStringArray(json: JSONObject?, key: String): List<String> = getStringList(json, key)

    /**
     * A null array gives the range 0 until 0, so the !! is reached only when the array is
     * non-null.
     */
    fun forEachElement(array: JSONArray?, action: (Any) -> Unit) {
        for (i in 0 until (array?.length() ?: 0)) action(array!!.get(i))
    }

    fun forEachObject(array: JSONArray?, action: (JSONObject) -> Unit) {
        // Elements that are not objects make optJSONObject return null and are skipped.
        for (i in 0 until (array?.length() ?: 0)) array!!.optJSONObject(i)?.let(action)
    }
}

fun JSONObject.string(key: String): String = JsonUtils.getString(this, key)

fun JSONObject.jsonArray(key: String): JSONArray = JsonUtils.getArray(this, key)

fun JSONObject.jsonObject(key: String): JSONObject = JsonUtils.getObject(this, key)

fun JSONArray.jsonObjectAt(index: Int): JSONObject = JsonUtils.getObjectAt(this, index)

fun <T> JSONObject.list(key: String): List<T> = JsonUtils.getList(this, key)

fun JSONArray.forEachValue(action: (Any) -> Unit) = JsonUtils.forEachElement(this, action)

/** A flat JSON object as a map (the ad SDK's custom local config). */
fun parseJsonMap(text: String): Map<String, Any> = JsonUtils.parseObject(text).let { json -> json.keys().asSequence().associateWith { json.get(it) } }
