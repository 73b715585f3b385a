/*
 * Searches a public video site and plays a chosen result through a web view helper. search builds
 * the query URL, featchVideo loads the "result" array and turns each JSON object into a MediaInfo
 * via createMediaInfo, keeping only video entries whose titles pass SpiderTools.ignoreBilibili.
 * The id stored in MediaInfo.url is later passed to playVideo as params. playVideo either opens a
 * remotely configured detail page or loads the embedded player, then waits for a captured request
 * before starting playback and calling loaded.
 */
package com.velvono.data.spider.spiders

import com.alibaba.fastjson.JSONObject
import com.velvono.data.Umeng
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.IVideoSpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.util.AdTracker
import com.velvono.util.JsWebviewHelper
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URLEncoder

class TwitchSearchSpider : IVideoSpider {
    override fun supportHD() = false

    private fun createMediaInfo(info: JSONObject): MediaInfo {
        val newItem = MediaInfo()
        newItem.type = IRole.TYPE.VIDEO
        newItem.parserType = SpiderTools.PARSER.BILIBILI

        // 简单粗暴，直接在封面位置大一点和小一点
        var cover = SpiderTools.formatUrl(info.getString("pic") ?: "")
        // The size suffix goes after the whole URL, so "x/a.jpg" becomes "x/a.jpg_160x100.jpg" and
        // "x/a.jpg_400x300.jpg"; with no dot past index 0 both cover fields stay unset.
        val start = cover.lastIndexOf('.')
        if (start > 0) {
            val ext = cover.substring(start)
            newItem.cover = "${cover}_160x100$ext"
            newItem.coverBig = "${cover}_400x300${cover.substring(start)}"
        }

        newItem.duration = (info.getString("duration") ?: "") + SpiderMandi.DURATION_BILIBILI_PRE
        newItem.url = info.getString("id") ?: ""
        newItem.name = info.getString("title") ?: ""
        newItem.time_long = info.getLong("pubdate")
        newItem.time = AdTracker.formatTime(newItem.time_long * 1000)

        // A missing type keeps the item as VIDEO; any other value marks it NONE so featchVideo
        // drops it.
        info.getString("type")?.let { type ->
            if (type != "video") {
                newItem.type = IRole.TYPE.NONE
            }
        }
        return newItem
    }

    fun featchVideo(targetApi: String): ArrayList<IRole> {
        val vector = ArrayList<IRole>()
        val infoList = SpiderTools.loadMediaInfos(targetApi, arrayListOf("result"))
        // A null result list yields an empty vector, and entries that are not JSON objects are
        // skipped.
        infoList?.forEach { info ->
            if (info is JSONObject) {
                val item = createMediaInfo(info)

                if (item.type == IRole.TYPE.VIDEO && !SpiderTools.ignoreBilibili(item.name)) {
                    vector.add(item)
                }
            }
        }

        return vector
    }

    fun getSortParams(sortType: ParamsHelper.SORT_TYPE): String {
        return when (sortType) {
            ParamsHelper.SORT_TYPE.DEFAULT -> "totalrank"
            ParamsHelper.SORT_TYPE.HOT -> "click"
            ParamsHelper.SORT_TYPE.TIME -> "pubdate"
        }
    }

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        val targetApi = "https://search.bilibili.com/api/search?search_type=video&keyword=${URLEncoder.encode(keyWord)}" +
                "&order=${getSortParams(sort)}" +
                "&duration=0" +
                "&page=${page + 1}" +
                "&tids=0"

        return featchVideo(targetApi)
    }

    override fun playVideo(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit, params: String, quality: Int) {
        val aid = params
        var configure = Umeng.value("video_configure", "")
        // When the remote setting carries this marker, it is parsed as JSON and its URL template
        // gets the aid in place of @aid@; loaded is not called on this path.
        if (configure.contains("bilibibli_error")) {
            configure = JsonHelper.parseObject(configure).getString("bilibibli_video_detail_url")
            jsWebviewHelper.loadUrl(configure.replace("@aid@", aid))
            jsWebviewHelper.runJs("")
            jsWebviewHelper.startCapture()
            return
        }
        doAsync {
            val content = SpiderTools.load("https://www.bilibili.com/video/av$aid", true)
            // The cid is the text between "cid": and the next comma in the page HTML; if none is
            // found the player URL gets an empty cid.
            val cid = TextUtil.substringBetween(content, "\"cid\":", ",", false) ?: ""
            val url = "http://player.bilibili.com/player.html?cid=$cid&aid=$aid&page=1"

            jsWebviewHelper.setVisible(false)
            jsWebviewHelper.loadUrl(url)
            val jsStartVideo: String = JsWebviewHelper.buildJs("document.getElementsByClassName(\"player-icon icon-preview\")[0].click()")
            val jsCloseChat: String = JsWebviewHelper.buildJs("document.getElementsByClassName(\"control-btn btn-comment\")[0].click()")
            // The filter and listener are set before capture starts, so the first request whose
            // URL matches triggers onCapture, which clicks the preview icon, clicks the comment
            // button, releases the helper and then reports loaded.
            jsWebviewHelper.setUrlFilter { url -> url.contains("dataflow.biliapi.com") }
            jsWebviewHelper.setOnCaptureListener(object : JsWebviewHelper.OnCaptureListener {
                override fun onCapture(content: String) {
                    jsWebviewHelper.getWebView()?.loadUrl(jsStartVideo)
                    jsWebviewHelper.getWebView()?.loadUrl(jsCloseChat)
                    jsWebviewHelper.release()
                    loaded()
                }
            })
            // doAsync runs this block on a background thread, so capture is started from the UI
            // thread.
            uiThread {
                jsWebviewHelper.startCapture()
            }
        }
    }

}
