/*
 * Describes a small linked app, built from a JSON object that gives its package names, name, cover
 * and link. The companion builds a one-entry default array, serializes it and passes it with the
 * "tiny_app_list" key to Umeng.value. It then parses the returned string as an array and turns
 * each element into a TinyAppInfo via init. canLaunch checks whether any listed package is
 * installed.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.MandiApp
import com.velvono.data.Umeng
import com.velvono.data.info.base.IRole
import com.velvono.util.AdTracker
import com.velvono.util.JsonHelper
import com.zyyoona7.extensions.f_2

open class TinyAppInfo : BaseGameInfo() {
    override var type = IRole.TYPE.APP_TINY
    var pkgList: ArrayList<String> = arrayListOf<String>()
    var shareLink = ""
    /**
     * Returns true if at least one package in pkgList is installed; an empty list gives false.
     */
    fun canLaunch(): Boolean {
        var ret = false
        for (pkg in pkgList) {
            if (AdTracker.instance.isInstalled(pkg)) {
                ret = true
            }
        }
        return ret
    }

    /**
     * Fields are read in order (pks, name, cover, link); any exception stops reading, so fields
     * before the failure keep their new values and later ones keep their defaults.
     */
    fun init(jsonObject: JSONObject) {
        type = IRole.TYPE.APP_TINY
        mJSONObject = jsonObject
        try {
            val pkgs = jsonObject.getJSONArray("pks")
            pkgList = JsonHelper.toStringList(pkgs)
            name = jsonObject.getString("name")
            cover = jsonObject.getString("cover")
            shareLink = jsonObject.getString("link")
        } catch (e: Exception) {
        }
    }

    fun langch() {
        f_2.a(MandiApp.getAppContext(), shareLink, true)
    }

    companion object {

        /**
         * spansize is copied into each item's layoutSpanSize.
         */
        fun getTinyApps(spansize: Int = 2): ArrayList<TinyAppInfo> {
            val test = JSONObject()
            val cover = """https://sf6-ttcdn-tos.pstatp.com/img/developer/app/YOUR_APP_ID/icon747fb72~144x144.jpeg"""
            test.put("cover", cover)
            val pksList = JSONArray()
            test.put("name", "PS5游戏比价")
            pksList.add("com.ss.android.ugc.aweme")
            test.put("pks", pksList)
            test.put("link", "https://m.share-host.example/share/douyin/?token=YOUR_TOKEN&share_channel=copy")
            val list = JSONArray()
            list.add(test)
            val newStr = list.toString()
            val json = JsonHelper.parseArrayJsonOrNull(Umeng.value("tiny_app_list", newStr))
            val ret = ArrayList<TinyAppInfo>()
            json.forEach {
                val target = TinyAppInfo()
                // Each array element must be a JSONObject; otherwise the cast throws.
                target.init(it as JSONObject)
                target.canLaunch()
                target.layoutSpanSize = spansize
                ret.add(target)
            }
            return ret
        }
    }
}
