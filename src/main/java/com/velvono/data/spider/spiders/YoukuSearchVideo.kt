/*
 * Turns Youku open-API video lists into video rows and plays a Youku video inside a web view.
 * search builds a paged, sorted search url, and featchVideo fetches the "videos" array from it.
 * Each object in that array becomes a MediaInfo whose url is an embed player page. playVideo later
 * loads that page, waits for a stream url to pass through the page, and then starts playback.
 */
package com.velvono.data.spider.spiders

import app.youku.spider.YoukuApi
import com.alibaba.fastjson.JSONObject
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.IVideoSpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.data.spider.SpiderTools
import com.velvono.ui.diamon.WebPlayerFragment
import com.velvono.util.JsWebviewHelper

/** 优酷开放接口：某用户的视频，[user_id] 换成用户 id */
val API_USER_VIDEO get() = "https://openapi.youku.com/v2/videos/by_user.json?client_id=${YoukuApi.clientId()}&user_id=[user_id]"

/** 优酷开放接口返回的视频列表，url 是视频的播放页 */
fun featchVideo(targetApi: String): ArrayList<IRole> {
    val list = ArrayList<IRole>()
    // Entries of the "videos" array that are not JSON objects are skipped.
    for (json in SpiderTools.loadMediaInfos(targetApi, arrayListOf("videos"))) {
        if (json !is JSONObject) {
            continue
        }
        val info = MediaInfo()
        info.type = IRole.TYPE.VIDEO
        info.parserType = SpiderTools.PARSER.YOUKU
        info.cover = json.getString("thumbnail") ?: ""
        // There is only one thumbnail, so the small cover and the big cover share it.
        info.coverBig = info.cover
        // The formatted duration gets DURATION_YOUKU_PRE appended to it.
        info.duration = YoukuApi.formatDuration(json.getString("duration") ?: "") + SpiderMandi.DURATION_YOUKU_PRE
        info.url = "https://player.youku.com/embed/" + json.getString("id")
        info.name = json.getString("title") ?: ""
        info.time = json.getString("published") ?: ""
        list.add(info)
    }
    return list
}

/**
 * DEFAULT adds no orderby parameter, so the API's own order applies.
 */
fun getSortParams(sortType: ParamsHelper.SORT_TYPE): String {
    return when (sortType) {
        ParamsHelper.SORT_TYPE.DEFAULT -> ""
        ParamsHelper.SORT_TYPE.HOT -> "&orderby=view-count"
        ParamsHelper.SORT_TYPE.TIME -> "&orderby=published"
    }
}

object Youku {
    /** 打开播放页，抓到视频流后点播放键 */
    fun playVideo(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit, params: String) {
        WebPlayerFragment.reset()
        jsWebviewHelper.loadUrl(params)
        // Only a loaded resource whose url contains ".mp4?" counts as the captured stream.
        jsWebviewHelper.urlfilter = { it.contains(".mp4?") }
        jsWebviewHelper.onCaptureListener = object : JsWebviewHelper.OnCaptureListener {
            // Once the stream is seen, the page's play button is clicked, the helper is released,
            // and only then is the caller told the video is loaded.
            override fun onCapture(content: String) {
                jsWebviewHelper.runJs("document.getElementsByClassName(\"x-video-button\")[0].click()")
                jsWebviewHelper.release()
                loaded()
            }
        }
        jsWebviewHelper.release()
    }
}

/**
 * 优酷视频搜索，也是播放优酷视频的爬虫
 */
class YoukuSearchVideo : IVideoSpider {

    /**
     * Youku videos are offered in one quality only.
     */
    override fun supportHD(): Boolean {
        return false
    }

    override fun playVideo(jsWebviewHelper: JsWebviewHelper, loaded: () -> Unit, params: String, quality: Int) {
        Youku.playVideo(jsWebviewHelper, loaded, params)
    }

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        // The caller's page is zero-based and the API's is not, at 10 videos each, so page 0
        // requests page=1 and page 2 requests page=3.
        return featchVideo(YoukuApi.searchUrl(keyWord) + "&count=10&page=${page + 1}${getSortParams(sort)}")
    }

}
