package shop

import ads.AdManager
import ads.AssetLoader
import ads.logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Gives shop settings as JSON built on first use, plus readers that take strings from
 * AdManager.configStore and fall back to built-in defaults when needed. ShopAdCache gets its raw
 * ad list from loadAdItems, and loadRequiredConfig falls back to the serialized schema list.
 */
object ShopConfig {
    private val credentials by lazy {
        JSONObject().apply {
            put("client_id", "")
            put("client_secret", "")
            put("pid", "")
        }
    }

    /**
     * For example, ("schema_url", "x") gives {"valid": "x", "key": "schema_url"}, with the value
     * under valid and the name under key.
     */
    private fun buildSchemaEntry(key: String, value: String): JSONObject {
        return JSONObject().apply {
            put("valid", value)
            put("key", key)
        }
    }

    private val schemaUrls by lazy {
        JSONArray().apply {
            put(buildSchemaEntry("schema_url", "pinduoduo://com.xunmeng.pinduoduo"))
        }
    }

    private val testItems by lazy {
        JSONArray().apply {
            put("test")
        }
    }
    /**
     * These start as empty arrays and are logged once, on first access.
     */
    private val adItems by lazy {
        JSONArray().also {
            logger.logDebug { "CONFIGURE_SHOP_AD $it" }
        }
    }
    private val pageItems by lazy {
        JSONArray().also {
            logger.logDebug { "CONFIGURE_SHOP_PAGE $it" }
        }
    }
    private val searchConfig by lazy {
        buildSearchRequest("关键字", 2, false).also {
            logger.logDebug { "CONFIGURE_SHOP_SEARCH $it" }
        }
    }

    /**
     * Every field is stored as a string, so sortType 2 and false become "2" and "false".
     */
    fun buildSearchRequest(keyword: String, sortType: Int, isBrandGoods: Boolean): JSONObject =
        JSONObject().apply {
            put("type", "pdd.ddk.goods.search")
            put("keyword", keyword)
            put("sort_type", sortType.toString())
            put("is_brand_goods", if (isBrandGoods) "true" else "false")
        }

    /**
     * The fallback asset is read on every call, even when a stored value exists, because Kotlin
     * evaluates arguments before the call.
     */
    fun loadAdItems(): String {
        return AdManager.configStore.getString(
            "shop_ad_items",
            AssetLoader().setPath("res/sp.mp3").readAsset(null)
        )
    }

    /**
     * The fallback here is the one-entry schema array as text, and both the fallback and the
     * result are logged.
     */
    fun loadRequiredConfig(): String {
        return AdManager.configStore.getString("pdd_required", schemaUrls.toString().also { base ->
            logger.logDebug { "shop_required base $base" }
        }).also {
            logger.logDebug { "shop_required $it" }
        }
    }
}
