package com.velvono.util

import com.velvono.MandiApp
import http.siteHost
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.nio.charset.Charset

/** The spiders' page loader: okhttp through the `site.host` setting, pages kept (in the cache dir) per key when asked to. */
object Http {
    object HttpDefaults {
        private val client by lazy { OkHttpClient.Builder().siteHost().build() }

        private fun cacheFile(key: String) = File(MandiApp.CTX.cacheDir, "spider/" + Integer.toHexString(key.hashCode()))

        fun defaultCharset() = "utf-8"

        fun searchConfig() = defaultCharset()

        fun wendaConfig() = defaultCharset()

        /** The page's text, "" when it can't be had; [cache]: answer a page already loaded under the same [key]. */
        fun load(url: String, cache: Boolean, charset: String = defaultCharset(), pcMode: Boolean = false,
                 key: String = DailyKeyProvider.today(), headers: ArrayList<Pair<String, String>> = ArrayList()): String {
            val cacheKey = "$key $url"
            if (cache) cacheFile(cacheKey).takeIf { it.exists() }?.let { return it.readText() }
            val request = Request.Builder().url(url).header("User-Agent", if (pcMode) "Mozilla/5.0 (Windows NT 10.0)" else "Mozilla/5.0 (Linux; Android 10) Mobile")
            headers.forEach { request.header(it.first, it.second) }
            return try {
                client.newCall(request.build()).execute().use { response ->
                    if (!response.isSuccessful) return ""
                    String(response.body!!.bytes(), Charset.forName(charset.ifBlank { defaultCharset() }))
                }
            } catch (e: Exception) {
                Logger.log("Http load $url failed: $e")
                ""
            }.also { if (it.isNotEmpty()) cacheFile(cacheKey).apply { parentFile?.mkdirs() }.writeText(it) }
        }
    }
}
