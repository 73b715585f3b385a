/*
 * Scrapes the Pokémon UNITE English news page with two regular expressions and turns each match
 * into a Media item that opens in PokeOfficeDetailViewModel. loadMedias serves a single page: page
 * 0 puts entries from PokePatchListSpider first, then the scraped news. Within the scraped list,
 * carousel matches come before post matches.
 */
package app.poke.spider

import spider.HtmlGetter
import spider.Media
import spider.MediaParser
import spider.MediaSource

class PokeOfficeSpider : MediaSource {
    override suspend fun loadMedias(page: Int, pageSize: Int): List<Media> {
        // Only one page exists, so pageSize is ignored and any later page returns an empty list.
        if (page > 0) return emptyList()
        val newsList = loadFromUrl("https://unite.pokemon.com/en-us/news/")
        // A negative page reaches the else branch and gets the news without the patch entries.
        return if (page == 0) {
            // 第一页将版本更新置顶
            val front = patchSpider.loadMedias(0, 0)
            val combined = ArrayList<Media>()
            combined.addAll(0, front)
            combined.addAll(newsList)
            combined
        } else {
            newsList
        }
    }

    private val patchSpider = PokePatchListSpider()

    suspend fun loadFromUrl(url: String): List<Media> {
        val wholeHtml = HtmlGetter().load(url)
            .compressWhitespace()
            .addStyle()
            .content

        val result = ArrayList<Media>()
        // 1. 轮播区 carousel
        val carousel = """slide--right" src="../../(i.*?)".*?"news-type-tag vp-slide vp-slide--left"><span><span>(.*?)<.*? txt-color-white">(.*?)<.*?delay-2">(.*?)<.*?delay-3">(.*?)<.*?href="(.*?)""""
        result.addAll(
            MediaParser.parseMedia(wholeHtml, carousel) { group ->
                Media(
                    viewModelKey = PokeOfficeDetailViewModel::class.java.name,
                    description = group[5]?.value ?: "",
                    title = group[4]?.value ?: "",
                    tags = listOf(group[2]?.value ?: ""),
                    date = group[3]?.value ?: "",
                    icon = (group[1]?.value).resolveOfficeUrl(),
                    url = (group[6]?.value ?: "").resolveOfficeUrl()
                        .replace("/./", "/en-us/news/")
                )
            }
        )
        // 2. 若干条新闻 post
        val postList = """<img src="../../(images/news/articles/.*?.jpg).*?<p class="news-type-tag"><span><span>(.*?)</span>.*?news-date-tag">(.*?)</p>.*?href="../(.*?)">(.*?)</a>.*?erpt">(.*?)<"""
        result.addAll(
            MediaParser.parseMedia(wholeHtml, postList) { group ->
                Media(
                    viewModelKey = PokeOfficeDetailViewModel::class.java.name,
                    title = group[5]?.value ?: "",
                    description = group[6]?.value ?: "",
                    tags = listOf(group[2]?.value ?: ""),
                    date = group[3]?.value ?: "",
                    icon = (group[1]?.value).resolveOfficeUrl(),
                    url = (group[4]?.value)
                        .resolveOfficeUrl()
                        .replace("/news/", "/en-us/news/")
                )
            }
        )
        return result
    }

    fun String?.resolveOfficeUrl(): String {
        return "https://unite.pokemon.com/$this"
    }

    override fun getBaseUrl(): String = sourceName

    private val sourceName = ""
}
