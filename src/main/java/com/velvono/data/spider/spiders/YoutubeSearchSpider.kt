/*
 * Searches the YouTube Data API for videos, ten at a time, and maps each snippet to a video row.
 * Pages are chained by token, so the spider keeps state. Page 0 clears the token, each response
 * stores its nextPageToken, and later pages send that token. Calls must therefore come in page
 * order on the same instance.
 */
package com.velvono.data.spider.spiders

import com.alibaba.fastjson.JSONObject
import com.velvono.data.Umeng
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.ISpider
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderTools
import com.velvono.util.JsonHelper
import java.net.URLEncoder

/**
 * YouTube 视频搜索（YouTube Data API），下一页从上一页给的 nextPageToken 接着搜
 */
class YoutubeSearchSpider : ISpider {
    private var mPageToken = ""

    override fun search(page: Int, keyWord: String, sort: ParamsHelper.SORT_TYPE): ArrayList<IRole> {
        val list = ArrayList<IRole>()
        if (0 == page) {
            mPageToken = ""
        } else if (mPageToken.isEmpty()) {
            return list
        }
        val order = when (sort) {
            ParamsHelper.SORT_TYPE.DEFAULT -> "relevance"
            ParamsHelper.SORT_TYPE.HOT -> "viewCount"
            ParamsHelper.SORT_TYPE.TIME -> "date"
        }
        // The keyword is URL-encoded, and the API key is read from remote config under
        // "youtube_key".
        val url = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&maxResults=10&order=$order" +
                "&q=${URLEncoder.encode(keyWord)}&pageToken=$mPageToken&key=${Umeng.value("youtube_key", "YOUTUBE_API_KEY")}"
        val items = SpiderTools.loadMediaInfos(url, arrayListOf("items"), dataHandler = {
            mPageToken = JsonHelper.getString(JsonHelper.parseObject(it), "nextPageToken")
        })
        for (json in items) {
            // Items without a snippet object are skipped.
            val snippet = (json as? JSONObject)?.getJSONObject("snippet") ?: continue
            val info = MediaInfo()
            info.type = IRole.TYPE.VIDEO
            info.parserType = SpiderTools.PARSER.YOUTUBE
            info.url = "https://m.youtube.com/watch?v=" + json.getJSONObject("id")?.getString("videoId")
            info.name = snippet.getString("title") ?: ""
            info.cover = snippet.getJSONObject("thumbnails")?.getJSONObject("medium")?.getString("url") ?: ""
            // The big cover falls back to the medium thumbnail when there is no high one.
            info.coverBig = snippet.getJSONObject("thumbnails")?.getJSONObject("high")?.getString("url") ?: info.cover
            // The timestamp's "T" becomes a space and a trailing "Z" is dropped, leaving a plain
            // date and time.
            info.time = (snippet.getString("publishedAt") ?: "").replace("T", " ").removeSuffix("Z")
            list.add(info)
        }
        return list
    }
}
