/*
 * Lazily fills an in-memory list of ad items from the JSON array string returned by
 * ShopConfig.loadAdItems, then keeps returning that same list.
 */
package shop

import ads2.forEach
import org.json.JSONArray
import org.json.JSONObject

object ShopAdCache {
    private val cache: ArrayList<JSONObject> = ArrayList()

    fun getAdItems(): ArrayList<JSONObject> {
        // A load happens only while the list is empty, so an empty or unparseable config is read
        // again on every call.
        if(cache.isEmpty()) {
            val json = ShopConfig.loadAdItems()
            val items = ArrayList<Any>()
            // a malformed config leaves the cache empty
            runCatching {
                JSONArray(json).forEach { items.add(it) }
            }
            cache.addAll(items as ArrayList<JSONObject>)
        }
        return cache
    }
}
