/*
 * Loads a JSON object for mKey, first from a string cache, falling back to a bundled asset under
 * mDir, and can refresh it from mUrl. On its first call, value() fills mValue synchronously and
 * then starts updateBookCache. updateBookCache either downloads mUrl with a query value chosen by
 * mUpdatePolityType, caches the response and parses it, or, when there is no URL, no version or no
 * content, reloads the cache on a background thread. Each of these paths ends by calling
 * mOnSucceed on the UI thread.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.velvono.data.GlobeSetting
import com.velvono.data.Umeng
import com.velvono.data.spider.SpiderTools
import com.velvono.util.DailyKeyProvider
import com.velvono.util.JsonHelper
import com.velvono.util.LogConfig
import com.velvono.util.Logger
import com.velvono.util.StringCache
import com.velvono.util.ValueCodec
import com.zyyoona7.extensions.b_2
import com.zyyoona7.extensions.h

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.io.Serializable

class Reader(var mKey: String, var mUrl: String = "", var mDir: String = "config/") : Serializable {
    /**
     * When true, every string given to resetValue, including the cache or asset fallback, goes
     * through ValueCodec.decode before parsing.
     */
    var mEncoded = false
    var reformatValue: (JSONObject) -> JSONObject = @JvmSerializableLambda {
        it
    }
    var mOnSucceed: (reader: Reader) -> Unit = @JvmSerializableLambda {}

    /**
     * Selects the v= query value: Version sends mVersion and PerDay sends
     * DailyKeyProvider.today(), so PerDay requests repeat the same URL until that value changes.
     */
    enum class UpdatePolity {
        InTime,
        PerDay,
        Version
    }

    var mUpdatePolityType = UpdatePolity.PerDay

    var mVersion: String = ""

    /**
     * Stays null until a parse succeeds; value() treats null as the signal to load.
     */
    private var mValue: JSONObject? = null

    private fun readAssert(): String {
        // The asset path is mDir + mKey + ".json", for example "config/" and "menu" give
        // "config/menu.json".
        val v = GlobeSetting.readAssets(mDir + mKey + ".json")
        return Umeng.value(mKey, v)
    }

    internal fun readCached(key: String): String {
        val cache = StringCache(key).get("")
        // A missing or empty cache falls through to the asset, so clearing the cache restores the
        // bundled default.
        return if (cache.isNullOrEmpty()) {
            readAssert()
        } else cache
    }

    /**
     * Reads and parses off the main thread, waiting 500 ms before parsing, then runs resetDone on
     * the UI thread.
     */
    internal fun resetUMValue(resetDone: () -> Unit) {
        doAsync {
            val cache = readCached(mKey)
            h.c("resetUMValue start ${mKey} ${cache}", LogConfig.main.tagReset())
            Thread.sleep(500)
            resetValue(cache)
            h.c("resetUMValue end ${mKey}", LogConfig.main.tagReset())
            uiThread {
                resetDone()
            }

        }
    }


    /**
     * If the string fails to parse, the cache for mKey is cleared and the asset is tried instead;
     * if that also fails, mValue keeps whatever it held before, possibly null.
     */
    internal fun resetValue(inValue: String) {
        var value = inValue
        if (mEncoded) {
            value = ValueCodec.decode(value)
        }
        val json = JsonHelper.parseObjectJsonOrNull(value)
        if (json != null) {
            mValue = json
        } else {
            Logger.logError("Reader json valid fail !!! key = $mKey value = $value", LogConfig.main.tagDefault())
            // Clearing first makes readCached return the asset rather than the same bad string.
            StringCache(mKey).clear()
            var cacheValue = readCached(mKey)
            if (mEncoded) {
                cacheValue = ValueCodec.decode(cacheValue)
            }
            val cacheJson = JsonHelper.toJsonObjectOrNull(cacheValue)
            if (cacheJson != null) {
                mValue = cacheJson
            } else {
                Logger.logError("Reader assert cached error key = $mKey value = $cacheValue", LogConfig.main.tagDefault())
            }
        }
    }


    /**
     * Calling value() here may trigger the first load and a remote update.
     */
    fun hasItems(): Boolean {
        val o = value()
        val items = JsonHelper.fetchArray(o, "items")
        return items.size > 0
    }


    fun updateBookCache() {
        if (mUrl.isNullOrEmpty()) {
            h.c("key = ${mKey} url is null no update", LogConfig.main.tagDefault())
            resetUMValue {
                mOnSucceed(this@Reader)
            }
            return
        }
        // The Version policy cannot build a query without mVersion, so it only reloads the cache.
        if (mVersion.isEmpty() && mUpdatePolityType == UpdatePolity.Version) {
            h.c("key = ${mKey} version is null no update", LogConfig.main.tagDefault())
            resetUMValue {
                mOnSucceed(this@Reader)
            }
            return
        }
        doAsync {
            val value = when (mUpdatePolityType) {
                UpdatePolity.Version -> {
                    mVersion
                }
                UpdatePolity.InTime -> {
                    b_2.e().toString()
                }
                UpdatePolity.PerDay -> {
                    DailyKeyProvider.today()
                }
            }
            // For example, Version policy with mVersion "3" appends "?v=3" to mUrl.
            val url = "${mUrl}?v=${value}"
            val urlContent = SpiderTools.load(url, true)
            h.c("key = ${mKey} update url = ${url}", LogConfig.main.tagDefault())
            if (urlContent.isNullOrEmpty()) {
                h.c("key = ${mKey} content is null no update", LogConfig.main.tagDefault())
                resetUMValue {
                    mOnSucceed(this@Reader)
                }
            } else {
                // The content is cached before parsing, so if resetValue rejects it, its failure
                // path clears this entry again.
                StringCache(mKey).put(urlContent)
                resetValue(urlContent)
                uiThread {
                    mOnSucceed(this@Reader)
                }
                h.c("key = ${mKey} write 7niu.content=${urlContent}", LogConfig.main.tagDefault())
            }
        }
    }

    fun value(): JSONObject {

        // Only the first call, or calls made while nothing has parsed, loads and starts an update;
        // later calls return the stored object.
        if (mValue == null) {
            resetValue(readCached(mKey))
            updateBookCache()
            h.c("json value key = $mKey ", LogConfig.main.tagDefault())
        }
        // Returns an empty JSONObject when neither the cache nor the asset parsed.
        return reformatValue(mValue ?: JSONObject())

    }

    /**
     * Parses the given string as if it had been received, but does not write it to the cache.
     */
    fun forctSetValue(inValue: String) {
        resetValue(inValue)
    }
}
