package ads3

import ads.AdManager
import ads2.JsonUtils
import org.json.JSONArray

/** The app's own (self-promotion) ad cards: the remote config "self_ad_items", a JSON array; none by default. */
object SelfAdItems {
    private val items = ArrayList<AdInfo>()
    private var loaded = false

    fun ensureLoaded() {
        if (loaded) return
        loaded = true
        val array = runCatching { JSONArray(AdManager.configStore.getString("self_ad_items", emptyJsonArray())) }.getOrDefault(JSONArray())
        JsonUtils.forEachObject(array) {
            items.add(AdInfo(it.optString("title"), it.optString("button"), it.optString("cover"), it.optString("url"),
                it.optString("appid"), it.optInt("weight"), it.optString("des"), it.optString("valid"), it.toString()))
        }
    }

    fun getItems(): List<AdInfo> = items
}
