/*
 * Supplies Youku videos as Media items to a web media source. setQuery stores either a search
 * keyword or a user id. loadMedias turns that value and a page number into an API URL, fetches the
 * JSON, and maps each "videos" entry to a Media. Since query starts empty, setQuery should run
 * before loading. Video URLs are verified separately through jsEvaluator, which checks the content
 * type in the background and drives a WebView.
 */
package app.youku.spider

import android.webkit.WebView
import http.HttpUtil
import ads2.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import spider.HtmlGetter
import spider.Media
import spider.WebMediaSource

class YoukuSpider : WebMediaSource {
    private var query: String = ""
    private val thumbnailKey = "thumbnail"

    /**
     * Each call launches a new coroutine. The callback runs on the main thread only when the
     * content type is exactly "video/mp4"; otherwise it is never called.
     */
    override val jsEvaluator: ((String, WebView?, (String) -> Unit) -> Unit) = VerifyVideoUrl::verify

    override val baseUrl: String
        get() = query

    override suspend fun loadMedias(page: Int, pageSize: Int): List<Media> {
        // The zero-based page becomes the API's one-based page, so page 0 requests page=1. The
        // request always asks for 10 items.
        val url = buildUrl() + "&count=10&page=${page + 1}"
        return loadVideos(url)
    }

    fun buildUrl(): String {
        // a value containing "==" is treated as a user id, otherwise as a search keyword
        return if (baseUrl.contains("=="))
            YoukuApi.userVideosUrl(baseUrl)
        else
            YoukuApi.searchUrl(baseUrl)
    }

    suspend fun loadVideos(url: String):List<Media>{
        val videos = mutableListOf<Media>()
        // The body is parsed as a JSON object, and each element of its "videos" array is appended
        // in order.
        val json = HtmlGetter().load(url).content
        logger.log { "url =$url html = $json" }
        JsonUtils.forEachObject(JsonUtils.getArray(JsonUtils.parseObject(json), "videos")) { obj ->
            appendVideo(videos,this,obj)
        }
        return videos
    }

    fun setQuery(text: String) {
        this.query = text
    }

    private object VerifyVideoUrl {
        fun verify(url: String, webView: WebView?, verified: (String) -> Unit) {
            logger.log { "YoukuSpider verifyVideoUrl start $url" }
            GlobalScope.launch {
                // The first element of the pair is compared as the content type, and the second is
                // only logged.
                val head = HttpUtil.getContentLength(url, hashMapOf())
                logger.log { "httpHead find ${head.first} ${head.second} $url" }
                withContext(Dispatchers.Main) {
                    // This click is issued on the main thread before the content-type check, so it
                    // happens whatever the result.
                    webView?.loadUrl("javascript:document.getElementsByClassName(\"x-video-button\")[0].click()")
                }
                if (head.first == "video/mp4") {
                    withContext(Dispatchers.Main) {
                        verified(url)
                    }
                }
            }
        }
    }


    companion object {

        private fun appendVideo(list: MutableList<Media>, youkuSpider: YoukuSpider, obj: JSONObject) {
            parseVideo(list, youkuSpider, obj)
        }

        private fun parseVideo(list: MutableList<Media>, youkuSpider: YoukuSpider, obj: JSONObject) {
            // Title and description have tags stripped. The date keeps the text before the first
            // space, so "2015-01-02 10:00:00" becomes "2015-01-02". The URL is the player embed
            // for the video's id. The tag is the duration as mm:ss, or "" when it is not numeric.
            list.add(
                Media(
                    viewModelKey = PokeVideoViewModel::class.java.name,
                    title = HtmlGetter(JsonUtils.getString(obj, "title")).removeTags().content,
                    des = HtmlGetter(JsonUtils.getString(obj, "desc")).removeTags().content,
                    date = JsonUtils.getString(obj, "published"
                    ).split(" ").getOrNull(0) ?: "",
                    icon = JsonUtils.getString(obj, youkuSpider.thumbnailKey),
                    url = "https://player.youku.com/embed/${JsonUtils.getString(obj, "id")}",
                    spiderKeyword = youkuSpider.baseUrl,
                    tags = listOf(YoukuApi.formatDuration(JsonUtils.getString(obj, "duration")))
                )
            )
        }
    }
}
