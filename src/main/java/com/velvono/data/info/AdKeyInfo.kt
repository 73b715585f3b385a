/*
 * Holds one set of ad unit keys read from a JSON object. It also builds a one-line log summary
 * that includes the running app's package name.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.MandiApp
import com.velvono.util.JsonHelper

class AdKeyInfo {
    var priority = 0
    var native: String = ""
    var nativeExpress: String = ""
    var nativeExpress2: String = ""
    var interstitial: String = ""
    var reward: String = ""
    var name: String = ""
    var banner: String = ""
    var video: String = ""
    var id: String = ""
    var appKey: String = ""
    var config: String = ""
    var splash: String = ""
    /**
     * Overwrites the fields from the matching JSON keys; snake_case keys map to the camelCase
     * fields, e.g. native_express_2 to nativeExpress2. priority uses fastjson's getIntValue, which
     * gives 0 when the key is missing or null.
     */
    fun init(json: JSONObject) {
        native = JsonHelper.getString(json, "native")
        nativeExpress = JsonHelper.getString(json, "native_express")
        nativeExpress2 = JsonHelper.getString(json, "native_express_2")
        reward = JsonHelper.getString(json, "reward")
        interstitial = JsonHelper.getString(json, "interstitial")
        name = JsonHelper.getString(json, "name")
        banner = JsonHelper.getString(json, "banner")
        id = JsonHelper.getString(json, "id")
        video = JsonHelper.getString(json, "video")
        priority = json.getIntValue("priority")
        splash = JsonHelper.getString(json, "splash")
        appKey = JsonHelper.getString(json, "app_key")
        config = JsonHelper.getString(json, "config")
    }

    /**
     * The summary leaves out priority, reward, nativeExpress2 and config. It needs the application
     * context to exist when called.
     */
    fun logMsg(): String {
        val pg = MandiApp.getAppContext().packageName
        return "pg=$pg name=$name id=$id banner=$banner native=$native nativeExpress=$nativeExpress splash=$splash interstitial=$interstitial video=$video appkey=$appKey"
    }
}
