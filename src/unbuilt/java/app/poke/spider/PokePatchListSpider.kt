/*
 * Lists patch notes scraped from unite-db. loadMedias reads the patch-notes page and takes the
 * text between "/_nuxt/static/" and "/patch-notes" to build the payload.js URL. loadFromPage then
 * matches title, date and details in that payload, and each match becomes a Media opened by
 * PokePatchDetailViewModel.
 */
package app.poke.spider

import ads2.extractJsonValue
import spider.HtmlGetter
import spider.Media
import spider.MediaParser
import spider.MediaSource
import spider.groupValue

class PokePatchListSpider : MediaSource {
    override suspend fun loadMedias(page: Int, pageSize: Int): List<Media> {
        // The whole list comes from one payload, so only page 0 returns items.
        if (page > 0) return emptyList()
        val patchNoteHtml = HtmlGetter().load("https://unite-db.com/patch-notes")
        val nuxtStart = patchNoteHtml.keepBetween("/_nuxt/static/", "/patch-notes", false).content
        val url = "https://unite-db.com/_nuxt/static/$nuxtStart/patch-notes/payload.js"
        yLogger().info { "unite-db patch url = $url" }
        return loadFromPage(url)
    }

    suspend fun loadFromPage(url: String): List<Media> {
        val spider = HtmlGetter()
        val wholeHtml = spider.load(url).content
        // With lazy groups, group 1 is the title, 2 the patch date and 3 the details up to the
        // closing braces.
        val patchNote = """title:"(.*?)".*?,patchDate:"(.*?)",patchNoteDetails:"(.*?)"\}\}"""
        return MediaParser.parseMedia(wholeHtml, patchNote) {
            val html = formatBody(it.groupValue(3)).replace("#", "")
            Media(
                viewModelKey = PokePatchDetailViewModel::class.java.name,
                title = it.groupValue(1),
                description = spider.stripTags(html),
                date = it.groupValue(2),
                icon = "img/patch_cover.jpg",
                html = html
            )
        }
    }

    private fun formatBody(notes: String): String {
        // The raw string is a literal backslash followed by n, so escaped newlines become <br>
        // before extractJsonValue runs.
        return extractJsonValue(notes.replace("""\n""", "<br>")).replace("    ", "")
    }

    override fun getBaseUrl(): String = sourceName

    private val sourceName = ""
}
