package com.velvono.util

import android.net.Uri
import com.alibaba.fastjson.JSONObject

/** A recommended app's store link as the download page's json: its package as name and key, its cover and the link. */
class AdReportBuilder {

    fun build(url: String, cover: String): JSONObject {
        val pkg = Uri.parse(url).getQueryParameter("pkgname") ?: ""
        return JSONObject().apply {
            put("name", pkg)
            put("key", pkg)
            put("cover", cover)
            put("url", url)
        }
    }

    companion object {
        val builder = AdReportBuilder()
    }
}
