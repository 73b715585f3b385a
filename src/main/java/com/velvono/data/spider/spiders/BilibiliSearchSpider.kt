/*
 * Searches Bilibili videos and plays a chosen one inside a JsWebviewHelper page. search builds the
 * search API URL from the page, keyword and sort order and hands it to featchVideo. featchVideo
 * turns each entry under data.result into a MediaInfo through createMediaInfo and keeps only video
 * entries. playVideo and playVideo2 take an aid, load Bilibili's mobile player page and register
 * listeners on the helper. When a listener fires, they click player controls through JavaScript
 * and then call loaded.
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
import com.velvono.ui.diamon.WebPlayerFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.AdTracker
import com.velvono.util.JsWebviewHelper
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import com.zyyoona7.extensions.h
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URLEncoder

class BilibiliSearchSpider : IVideoSpider {

    override fun supportHD(): Boolean {
        return false
    }

    /**
     * The cover size variants are made by appending a suffix plus the extension again. For
     * example, "x/y.jpg" becomes "x/y.jpg_160x100.jpg" and "x/y.jpg_400x300.jpg". If there is no
     * dot, or the dot is the first character, both cover fields stay unset.
     */
    private fun createMediaInfo(json: JSONObject): MediaInfo {
        val info = MediaInfo()
        info.type = IRole.TYPE.VIDEO
        info.parserType = SpiderTools.PARSER.BILIBILI
        val cover = SpiderTools.formatUrl(json.getString("pic") ?: "")
        val index = cover.lastIndexOf('.')
        if (index > 0) {
            val post = cover.substring(index)
            info.cover = cover + "_160x100" + post
            info.coverBig = cover + "_400x300" + post
        }
        info.duration = (json.getString("duration") ?: "") + SpiderMandi.DURATION_BILIBILI_PRE
        info.url = json.getString("id") ?: ""
        info.name = json.getString("title") ?: ""
        // pubdate is read as seconds, so it is multiplied by 1000 before formatting as
        // milliseconds.
        info.time_long = json.getLong("pubdate")
        info.time = AdTracker.timeFormatter.format(info.time_long * 1000)
        val type = json.getString("type")
        // A missing type counts as video, but any other explicit type becomes NONE so that
        // featchVideo drops the entry.
        if (type != null && type != "video") {
            info.type = IRole.TYPE.NONE
        }
        return info
    }

    /**
     * Entries that are not JSON objects are skipped. Entries are also dropped when they are not
     * videos or when SpiderTools.ignoreBilibili rejects their title.
     */
    fun featchVideo(targetApi: String): ArrayList<IRole> {
        val list = ArrayList<IRole>()
        for (json in SpiderTools.loadMediaInfos(targetApi, arrayListOf("data", "result"))) {
            if (json !is JSONObject) {
                continue
            }
            val info = createMediaInfo(json)
            if (info.type == IRole.TYPE.VIDEO && !SpiderTools.ignoreBilibili(info.name)) {
                list.add(info)
            }
        }
        return list
    }

    /**
     * Maps the app's sort choice to Bilibili's order parameter; the when must cover every
     * SORT_TYPE value.
     */
    fun getSortParams(sortType: ParamsHelper.SORT_TYPE): String {
        return when (sortType) {
            ParamsHelper.SORT_TYPE.DEFAULT -> "totalrank"
            ParamsHelper.SORT_TYPE.HOT -> "click"
            ParamsHelper.SORT_TYPE.TIME -> "pubdate"
        }
    }

    /**
     * params carries the aid; quality is not used because supportHD reports false.
     */
    override fun playVideo(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit, params: String, quality: Int) {
        val aid = params
        doAsync {
            WebPlayerFragment.reset()
            val url = "https://www.bilibili.com/blackboard/html5mobileplayer.html?aid=$aid&high_quality=true"
            "bilibili target url = $url".h()
            jsWebviewHelper.setCacheEnabled(false)
            jsWebviewHelper.loadUrl(url)
            val jsJPlayer1 = JsWebviewHelper.toJsUrl("document.getElementsByClassName(\"player-icon icon-preview\")[0].click()")
            val jsJPlayer2 = JsWebviewHelper.toJsUrl("document.getElementsByClassName(\"control-btn btn-comment\")[0].click()")
            jsWebviewHelper.runJs("")
            // only capture the video once the page has finished loading
            var isLoaded = false
            jsWebviewHelper.urlfilter = { it.contains(".mp4?") && isLoaded }
            // After a matching mp4 request is captured, it waits 200 ms. Then it clicks the
            // preview icon and the comment button on the page and calls loaded.
            jsWebviewHelper.onCaptureListener = object : JsWebviewHelper.OnCaptureListener {
                override fun onCapture(content: String) {
                    "bilibili play onCapture $content".h()
                    FragmentLauncher.postDelayed(200L) {
                        "bilibili play = $url".h()
                        jsWebviewHelper.webView?.loadUrl(jsJPlayer1)
                        jsWebviewHelper.webView?.loadUrl(jsJPlayer2)
                        loaded()
                    }
                }
            }
            jsWebviewHelper.onPageFinish = {
                isLoaded = true
                "bilibili play onPageFinish".h()
            }
            // release is posted to the UI thread after the URL, filter and listeners have been set
            // on the helper.
            uiThread {
                jsWebviewHelper.release()
            }
        }
    }

    fun playVideo2(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit, params: String) {
        val aid = params
        val configure = Umeng.value("video_configure", "")
        if (configure.contains("bilibibli_error")) {
            val url = JsonHelper.parseObject(configure).getString("bilibibli_video_detail_url")
                    .replace("@aid@", aid)
            jsWebviewHelper.loadUrl(url)
            jsWebviewHelper.runJs("")
            jsWebviewHelper.release()
            return
        }
        doAsync {
            val url = "https://www.bilibili.com/video/av$aid"
            val html = SpiderTools.load(url, true)
            // The cid is the text between "\"cid\":" and the next comma, or empty if it is not
            // found.
            val cid = TextUtil.TextFormatter.substringBetween(html, "\"cid\":", ",", false) ?: ""
            val url2 = "https://www.bilibili.com/blackboard/html5mobileplayer.html?cid=$cid&aid=$aid"
            "bilibili target url = $url2".h()
            jsWebviewHelper.setCacheEnabled(false)
            jsWebviewHelper.loadUrl(url2)
            val jsJPlayer1 = JsWebviewHelper.toJsUrl("document.getElementsByClassName(\"player-icon icon-preview\")[0].click()")
            val jsJPlayer2 = JsWebviewHelper.toJsUrl("document.getElementsByClassName(\"control-btn btn-comment\")[0].click()")
            jsWebviewHelper.runJs("")
            // Here there is no capture step: 2000 ms after the page finishes, it clicks the
            // controls, shows the player and calls loaded.
            jsWebviewHelper.onPageFinish = {
                FragmentLauncher.postDelayed(2000L) {
                    "bilibili play = $url2".h()
                    jsWebviewHelper.webView?.loadUrl(jsJPlayer1)
                    jsWebviewHelper.webView?.loadUrl(jsJPlayer2)
                    jsWebviewHelper.showPlayer()
                    loaded()
                }
            }
            uiThread {
                jsWebviewHelper.release()
            }
        }
    }

    /**
     * page is zero-based on this side; the API gets page + 1 and a URL-encoded keyword.
     */
    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        return featchVideo("https://api.bilibili.com/x/web-interface/search/type?jsonp=jsonp&search_type=video&highlight=1&order=${getSortParams(sort)}&keyword=${URLEncoder.encode(keyWord)}&from_source=banner_search&page=${page + 1}&single_column=0")
    }

}
