/*
 * Holds one shop entry read from JSON: load overwrites valid and key, and isAvailable reports
 * whether ExternalLinks.exists accepts valid.
 */
package shop

import ads2.ExternalLinks
import ads2.getString
import android.app.Activity
import app.player.PlayerScreen
import org.json.JSONObject

class ShopRequiredItem {
    var valid: String = ""
        private set
    var key: String = ""
        private set
    /**
     * The default handler reads the link stored under this item's key in the jump JSON, so load
     * must run before it is invoked.
     */
    var jumpHandler: (Activity?, JSONObject) -> Unit = { activity, jumpJson ->
        ExternalLinks.jump(activity, getString(jumpJson, key))
        PlayerScreen.playerState.log("shop_open", key)
    }

    fun load(jsonObject: JSONObject) {
        this.valid = getString(jsonObject, "valid")
        this.key = getString(jsonObject, "key")
    }

    fun isAvailable(): Boolean {
        val exist = ExternalLinks.exists(this.valid)
        ShopRequiredManager.logger.logDebug { "ShopRequired $key exist = $exist valid = $valid" }
        return exist
    }

}
