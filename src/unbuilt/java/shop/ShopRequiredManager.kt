/*
 * Builds shop items from the required config, picks the first one whose isAvailable returns true,
 * and runs that item's jump handler. Each findAvailable call reloads and reparses the config.
 */
package shop

import ads2.LoggerFactory
import ads2.forEach
import android.app.Activity
import org.json.JSONArray
import org.json.JSONObject

object ShopRequiredManager {
    private fun loadItems(): MutableList<ShopRequiredItem> {
        val items = mutableListOf<ShopRequiredItem>()
        val config = ShopConfig.loadRequiredConfig()
        val entries = ArrayList<Any>()
        // a malformed config yields no items
        runCatching {
            JSONArray(config).forEach { entries.add(it) }
        }
        // Array order sets the priority: findAvailable returns the earliest available entry.
        for (json in entries as ArrayList<JSONObject>) {
            val item = ShopRequiredItem()
            item.load(json)
            this.logger.logDebug { "ShopRequired add ${item.key}" }
            // Items keyed we_app_info replace the default jump with WeChatUnsupportedToast.
            if(item.key == "we_app_info") item.jumpHandler = WeChatUnsupportedToast
            items.add(item)
        }
        return items
    }

    private val hasJumpTargetLazy by lazy { findAvailable() != null }

    fun findAvailable(): ShopRequiredItem? {
        for (item in loadItems()) {
            if (item.isAvailable()) return item
        }
        return null
    }

    fun dispatchJump(activity: Activity?, json: JSONObject) {
        // Does nothing when no item is available.
        findAvailable()?.jumpHandler?.invoke(activity, json)
    }

    val logger by LoggerFactory.logger("ShopRequiredMgr")
}
