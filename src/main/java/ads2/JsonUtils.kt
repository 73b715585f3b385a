package ads2

import org.json.JSONObject

/**
 * The app's null-safe org.json helpers.
 */
object JsonUtils {
    fun parseObject(text: String?): JSONObject = runCatching { JSONObject(text ?: "") }.getOrDefault(JSONObject())

    fun toJsonObject(text: String?): JSONObject = parseObject(text)

    fun getString(json: JSONObject?, key: String): String = json?.optString(key, "") ?: ""
}
