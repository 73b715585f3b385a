/*
 * Loads an author's media feed in two ways and turns each JSON entry into a MediaInfo. search()
 * pages a JSON feed: it keeps the smallest behot_time it has seen in mMaxBehotTime and sends it as
 * the cursor for the next request, and page 0 resets it. load(uid, callback) drives a web view
 * until it captures a request URL containing max_behot_time and stores it in mTargetUrl.
 * load(callback) then replays that URL with the cursor in mMaxTime, and parseJson stores the next
 * cursor and passes the items to the callback. The companion builds article links and rewrites the
 * size segment of cover URLs.
 */
package com.velvono.data.spider.spiders

import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.AdTracker
import com.velvono.util.JsWebviewHelper
import com.velvono.util.JsonHelper
import com.zyyoona7.extensions.g

class ToutiaoAuthorSpider : ISpider {
    /**
     * Smallest behot_time seen since page 0. A value of 0 means no cursor yet, so the first
     * request sends max_behot_time=0.
     */
    private var mMaxBehotTime = 0L
    var mJsWebviewHelper = JsWebviewHelper()
    /**
     * Stays empty until the web view reports a matching request URL.
     */
    var mTargetUrl = ""
    /**
     * Cursor for load(callback). parseJson overwrites it with the "next" value, and a blank value
     * removes the parameter from the URL.
     */
    var mMaxTime = "0"
    val TAG = "author_spider"

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        if (0 == page) {
            mMaxBehotTime = 0
        }
        val requestUlr = "https://m.ixigua.com/video/app/user/home/?to_user_id=$keyWord&format=json&max_behot_time=" + mMaxBehotTime
        val vector = ArrayList<IRole>()

        val infoList = SpiderTools.loadMediaInfos(requestUlr, arrayListOf("data"))

        infoList?.forEach { info ->
            if (info is JSONObject) {
                val newItem = MediaInfo()

                try {
                    // If the video_detail_info or pread_params object is missing, the read throws
                    // and the catch skips only this entry.
                    var linkId = info.getJSONObject("video_detail_info").getString("video_id") ?: ""

                    if (info.getBooleanValue("has_video")) {
                        newItem.type = IRole.TYPE.VIDEO
                    } else {
                        newItem.type = IRole.TYPE.ARTICLE
                        // Articles get a full toutiao link, while videos keep the bare id as their
                        // url.
                        linkId = formatArticUrl(linkId)
                    }
                    newItem.url = linkId

                    val cover = info.getJSONObject("middle_image")?.getString("url") ?: ""
                    newItem.cover = toSmallCover(cover)
                    newItem.coverBig = toLargeCover(cover)

                    // The raw duration value has SpiderMandi.DURATION_TOUTIAO_PRE appended to it.
                    newItem.duration = (info.getJSONObject("pread_params").getString("video_duration") ?: "") + SpiderMandi.DURATION_TOUTIAO_PRE
                    newItem.name = info.getString("title") ?: ""
                    if (info.containsKey("behot_time")) {
                        newItem.time_long = info.getLongValue("behot_time")
                        // Keeps the minimum. For example, items at 1700, 1650 and 1680 leave 1650
                        // as the cursor for the next page.
                        if (mMaxBehotTime > newItem.time_long || 0L == mMaxBehotTime) {
                            mMaxBehotTime = newItem.time_long
                        }
                        // behot_time is multiplied by 1000 before it is formatted.
                        newItem.time = AdTracker.formatTime(newItem.time_long * 1000)
                    }

                } catch (e: Exception) {
                    return@forEach
                }
                newItem.parserType = SpiderTools.PARSER.TOUTIAO
                vector.add(newItem)
            }
        }

        return vector
    }

    /**
     * Opens the profile page and clicks the third nav-item by script. With no captured URL yet, it
     * installs a filter for requests containing max_behot_time. On capture it stores the URL on
     * the UI thread and continues with load(callback). Otherwise it reuses the stored URL.
     */
    fun load(uid: String, callback: (ArrayList<IRole>) -> Unit) {
        mJsWebviewHelper.loadUrl("http://m.toutiao.com/profile/$uid/")
        mJsWebviewHelper.runJs("javascript:document.getElementsByClassName(\"nav-item\")[2].click()")
        if (mTargetUrl.isBlank()) {
            mJsWebviewHelper.urlfilter = { s -> s.contains("max_behot_time") }
            mJsWebviewHelper.onCaptureListener = (object : JsWebviewHelper.OnCaptureListener {
                override fun onCapture(content: String) {
                    FragmentLauncher.runOnUiThread {
                        mTargetUrl = content
                        load(callback)
                    }
                }

            })
            mJsWebviewHelper.release()
        } else {
            load(callback)
        }


    }

    /**
     * A blank mMaxTime makes the next load(callback) send its request without a cursor.
     */
    fun setRefresh() {
        mMaxTime = ""
    }

    fun load(callback: (ArrayList<IRole>) -> Unit) {
        // Fills the empty cursor value. For example, "max_behot_time=" with mMaxTime "1650"
        // becomes "max_behot_time=1650".
        var url = mTargetUrl.replace("max_behot_time=", "max_behot_time=$mMaxTime")
        if (mMaxTime.isBlank()) {
            url = url.replace("&max_behot_time=", "")
        }

        // The jsonp2 callback name is replaced with the current time in milliseconds.
        mJsWebviewHelper.loadContent(url.replace("callback=jsonp2", "callback=${System.currentTimeMillis()}")) { s: String ->
            var json = s
            var firstBracket = s.indexOf("{")
            var lastBracket = s.lastIndexOf("}")
            // Strips a JSONP wrapper only when '{' is past index 0 and before the last '}'. For
            // example, "cb({...})" yields "{...}", while text already starting with '{' passes
            // unchanged.
            if (firstBracket in 1..(lastBracket - 1)) {
                json = s.substring(firstBracket, lastBracket + 1)
            }
            parseJson(json, callback)
        }
    }

    fun parseJson(json: String, callback: (ArrayList<IRole>) -> Unit) {
        val rootInfo = JsonHelper.parseObject(json)

        val vector = ArrayList<IRole>()

        // If parsing yields null, the callback still receives an empty list.
        rootInfo?.let { rootInfo ->
            var nextRoot = rootInfo.getJSONObject("next")
            var maxBehotTime = nextRoot?.getString("max_behot_time") ?: ""
            // A missing "next" object sets mMaxTime to "", so the following load sends no cursor.
            mMaxTime = maxBehotTime

            val infoList = JsonHelper.getArray(rootInfo, "data")
            for (iter in infoList) {
                if (iter is JSONObject) {
                    val newItem = MediaInfo()
                    newItem.replyCount = iter.getString("comment_count")
                    newItem.praiseCount = iter.getString("digg_count")
                    newItem.name = iter.getString("abstract")
                    newItem.parserType = SpiderTools.PARSER.TOUTIAO
                    newItem.time = iter.getString("datetime")
                    newItem.duration = iter.getString("video_duration_str")
                    newItem.cover = iter.getString("middle_image")
                    // The link is built from str_group_id and not from an item URL field.
                    newItem.url = "https://m.365yg.com/i" + iter.getString("str_group_id") + "/"

                    vector.add(newItem)
                }
            }
        }
        g("requestUlr = result ${vector.size}", TAG)
        callback(vector)
    }

    companion object {
        fun formatArticUrl(id: String): String {
            return "https://www.toutiao.com/a" + id + "/"
        }

        fun formatVideoUrl(id: String): String {
            return "https://www.ixigua.com/a" + id
        }

        /**
         * Replaces any known size segment of the cover url with [to].
         */
        fun toCover(cover: String, to: String): String {
            // Known segments are first swapped for a placeholder, which is then replaced with to.
            // The longer "/list/126x82/" forms come before "/list/" so their prefix is not
            // consumed. For example, ".../list/190x124/x" becomes ".../video1609/x" for the large
            // cover.
            var targetCover = SpiderTools.formatUrl(cover)

            arrayListOf("/list/126x82/", "/list/190x124/", "/list/300x196/", "/large/", "/list/", "/video1609/").forEach { test ->
                targetCover = targetCover.replace(test, "@size_flag@")
            }

            return targetCover.replace("@size_flag@", to)
        }

        fun toLargeCover(url: String): String {
            return toCover(url, "/video1609/")
        }

        fun toSmallCover(url: String): String {
            return toCover(url, "/list/")
        }
    }
}
