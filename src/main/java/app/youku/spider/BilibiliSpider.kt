/*
 * Searches Bilibili and turns each search result into a Media entry. The keyword set through
 * setKeyword also serves as baseUrl, so it must be set before loadMedias builds the request URL.
 * loadResults downloads the response through HtmlGetter and walks the data.result array in the
 * JSON. For each object, addVideoItem adds one Media that keeps the aid as its url and the
 * keyword, so a later screen can rebuild the search.
 */
package app.youku.spider

import android.webkit.WebView
import ads2.JsonUtils.forEachObject
import ads2.JsonUtils.getArray
import ads2.JsonUtils.getObject
import ads2.JsonUtils.getString
import ads2.JsonUtils.parseObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import spider.HtmlGetter
import spider.Media
import spider.WebMediaSource
import java.net.URLEncoder

internal class BilibiliSpider : WebMediaSource {
    private var keyword = ""

    override suspend fun loadMedias(startFrom: Int, collectionLimit: Int): List<Media> {
        val key = URLEncoder.encode(baseUrl)
        // startFrom counts from zero but the API page counts from one, so startFrom 0 requests
        // page 1 and startFrom 2 requests page 3.
        val startPage = startFrom + 1
        return loadResults("https://api.bilibili.com/x/web-interface/search/all/v2?keyword=$key&page=$startPage&pagesize=20&context=")
    }

    // Reports the URL back on the main thread once it points to an mp4 stream.
    override var jsEvaluator: (String, WebView, (String) -> Unit) -> Unit = { url, _, verified ->
        GlobalScope.launch {
            if (url.contains(".mp4?")) {
                withContext(Dispatchers.Main) {
                    verified(url)
                }
            }
        }
    }
        private set

    override val baseUrl: String
        get() = keyword

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    private fun addVideoItem(
        list: ArrayList<Media>,
        spider: BilibiliSpider,
        item: JSONObject
    ) {
        val clazzName = BilibiliVideoViewModel::class.java.name
        // Markup tags are removed from the title and the description before they go into the
        // Media.
        val title = HtmlGetter(getString(item, "title")).removeTags().content
        val description = HtmlGetter(getString(item, "description")).removeTags().content
        val duration = getString(item, "duration")
        val icon = "https:" + getString(item, "pic")
        // The aid becomes the Media url, and BilibiliVideoViewModel builds the video page address
        // from it.
        val aid = getString(item, "aid")
        val spiderKeyword =
            spider.baseUrl

        list.add(
            Media(
                clazzName,
                title,
                description,
                duration,
                icon,
                aid,
                spiderKeyword = spiderKeyword
            )
        )
    }

    suspend fun loadResults(url: String): List<Media> {
        val spider = this
        val medias = ArrayList<Media>()
        val html = HtmlGetter().load(url).content
        logger.logDebug { "url =$url html = $html" }

        // Media entries are added in the same order as the objects in data.result.
        forEachObject(getObject(parseObject(html), "data").let {
            getArray(it, "result")
        }) {
            addVideoItem(medias, spider, it)
        }

        return medias
    }
}
