/*
 * Lists articles from one fixed page by matching its compressed HTML against a single regex whose
 * groups fill each Media. Every entry names PokeMediaDetailVewModel as its className, so that
 * model opens the article's detail.
 */
package app.poke.spider

import ads2.decodeHtmlEntities
import spider.HtmlGetter
import spider.Media
import spider.MediaParser
import spider.MediaSource

class PokeMediaListSpider: MediaSource {
    override suspend fun loadMedias(page: Int, pageSize: Int): List<Media> {
        // Any page above 0 returns an empty list and pageSize is not used, so all results come
        // from a single request.
        return if(page > 0){
            emptyList()
        }else{
            load("https://gamingintel.com/pokemon-unite/")
        }
    }

    suspend fun load(url: String): List<Media> {
                    var html = HtmlGetter()
                        .load(url)
                        .compressWhitespace()
                        .content

                    logger.logDebug { "url =" + url + " html = " + html }

                    // groups: 1 = url, 2 = title, 3 = image, 4 = publish date
                    val result = MediaParser.parseMedia(html,
                "<a href=\"([^\"]+)\" class=\"excerpt-link\" title=\"([^\"]+)\".*?<img src=\"([^\"]+)\".*?itemprop=\"datePublished\">([^<]+)<"
            ) {
                // A missing group becomes an empty string, and the third, positional argument is
                // always empty.
                Media(
                    className = PokeMediaDetailVewModel::class.java.name,
                    title = it[2]?.value?.decodeHtmlEntities() ?: "",
                    "",
                    formatedDate = it[4]?.value ?: "",
                    image = it[3]?.value ?: "",
                    url = it[1]?.value ?: "",
                )
            }


                    logger.logDebug { "html = " +
                            html +
                            " result.size = " +
                            "${result.size}" }


                    return result
    }

    override var baseUrl: String = ""
}
