/*
 * Serves strategy entries from bundled JSON assets as a MediaSource. loadMedias maps a difficulty
 * to an asset path, readJson loads that asset on the IO dispatcher through the shared AssetLoader,
 * and parseItems turns each object in the asset's items array into a Media whose html is the
 * entry's des markup.
 */
package app.wiki.ui

import ads.AssetLoader
import ads.logger
import ads2.JsonUtils
import app.poke.spider.MediaPreviewViewModel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import spider.HtmlGetter
import spider.Media
import spider.MediaSource

/**
 * Local JSON strategy spider. 读取本地的攻略 JSON。
 */
class LocalStrategySpider : MediaSource {

    val store: AssetLoader = AssetLoader()

    override val baseUrl: String = ""

    override suspend fun loadMedias(difficulty: Int, page: Int): List<Media> {
        // Difficulty 0 reads the easy file and 1 the hard one; any other value returns an empty
        // list without touching the store.
        val out: List<Media> = when (difficulty) {
            0 -> readJson("json/strategy_easy.json")
            1 -> readJson("json/strategy_hard.json")
            else -> emptyList()
        }
        logger.log { "load more $difficulty" }
        return out
    }

    suspend fun readJson(path: String): List<Media> {
        return withContext(Dispatchers.IO) {
            // The loader holds the path as state, so it must be set before readAsset, and
            // overlapping calls share this one loader.
            store.setPath(path)
            val json = store.readAsset()
            parseItems(json)
        }
    }

    fun parseItems(json: String): List<Media> {
        val out = AtomicReference<ArrayList<Media>?>(ArrayList())
        val root = JsonUtils.parseObject(json)
        val items = JsonUtils.getJsonArray(root, "items")
        JsonUtils.forEachObject(items) { ItemParser(out)(it) }
        return out.get()!!
    }

    private class ItemParser(
        private val list: AtomicReference<ArrayList<Media>?>
    ) : (Any) -> Boolean {

        override fun invoke(arg: Any): Boolean {
            val obj = arg as JSONObject
            val className = MediaPreviewViewModel::class.java.name
            val name = JsonUtils.getString(obj, "name")
            val des = JsonUtils.getString(obj, "des")
            // 补全 width="100% 缺失的引号。
            val normalized = des.replace("width=\"100% ", "width=\"100%\" ")
            // The summary is stripped from the raw des field, not from the normalized copy.
            val summary = HtmlGetter().stripTags(JsonUtils.getString(obj, "des"))
            val item = Media(className, name, summary, icon = "res/news_icon.jpg", html = normalized)
            return list.get()!!.add(item)
        }
    }
}
