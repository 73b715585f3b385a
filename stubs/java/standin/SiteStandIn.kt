// Stand-in for the web sites the spiders read (bilibili, youku, youtube, 4399, …): one local HTTP server on 127.0.0.1 that computes its answers from a small video data set and the request.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Start it with [start]: it sets the system property `site.host`, which the app's http clients read
 * (http.siteHost) to send every site request here, the site's own host kept in the Host header.
 * Each site is a handler for its host in [sites]; a handler answers from the request's path and query.
 */
object SiteStandIn {
    class Request(val host: String, val path: String, val query: Map<String, String>, val method: String) {
        fun int(name: String, default: Int) = query[name]?.toIntOrNull() ?: default
    }

    class Answer(val status: Int, val type: String, val body: String)

    /** One video of the data set; [user] is the Youku uploader's id. */
    class Video(val id: Int, val title: String, val des: String, val seconds: Int, val date: String, val user: String)

    private val creatures = listOf("霸王龙", "迅猛龙", "三角龙", "翼龙", "渡渡鸟", "剑齿虎", "猛犸象", "甲龙", "棘龙", "巨齿鲨", "阿根廷巨鹰")

    val videos: List<Video> = creatures.flatMapIndexed { i, name ->
        listOf("驯服教程" to "击晕、喂食到驯服完成", "培育攻略" to "交配、孵蛋与印记")
            .mapIndexed { j, (topic, des) ->
                val n = i * 2 + j
                Video(10001 + n, "方舟生存进化 $name$topic", "$name：$des", 185 + n * 37,
                    "2023-%02d-%02d 20:00:00".format(n % 12 + 1, n % 28 + 1), if (n < 14) "UMzMyNTI3MjczNg==" else "UNDY2MTk2ODA4")
            }
    } + listOf(Video(10023, "方舟生存进化 木头快速采集", "斧头砍树：木头多，茅草少", 240, "2023-12-01 20:00:00", "UNDY2MTk2ODA4"),
        Video(10024, "方舟生存进化 石头与燧石采集", "镐子敲石：燧石多", 260, "2023-12-02 20:00:00", "UNDY2MTk2ODA4"))

    /** A title matches a search when it holds every word of the keyword; a blank keyword finds nothing. */
    fun search(keyword: String) = keyword.split(" ").filter { it.isNotBlank() }.let { words ->
        videos.filter { v -> words.isNotEmpty() && words.all { v.title.contains(it) } }
    }

    private fun <T> List<T>.page(page: Int, size: Int) = drop((page - 1) * size).take(size)

    private fun json(o: Any) = Answer(200, "application/json; charset=utf-8", o.toString())

    private fun html(s: String) = Answer(200, "text/html; charset=utf-8", "<html><body>$s</body></html>")

    private val notFound = Answer(404, "text/plain", "not found")

    private fun videoById(id: String?) = videos.firstOrNull { it.id.toString() == id }

    /** The stream of a video: a HEAD tells its type and length; unknown ids are not found. */
    private fun stream(r: Request): Answer =
        videoById(r.path.substringAfterLast('/').substringBefore(".mp4"))?.let { Answer(200, "video/mp4", "") } ?: notFound

    /** One guide of the 4399 news data set; [wenda]: a question of the 问答 list. */
    class Article(val id: Int, val title: String, val body: String, val wenda: Boolean)

    val articles: List<Article> = creatures.flatMapIndexed { i, name ->
        listOf(Article(20001 + i * 2, "${name}驯服心得", "<p>${name}的击晕与喂食：先准备麻醉药和它爱吃的饲料。</p>", false),
            Article(20002 + i * 2, "${name}怎么驯服？", "<p>${name}要用击晕法驯服，驯服值满后即可骑乘。</p>", true))
    }

    /** A 4399 list entry as the news pages write it: link, cover, title. */
    private fun entry(a: Article) = "<li><a class=\"m-pic\" href=\"http://news.4399.com/fzscjh/xinde/m/${a.id}.html\" target=\"_blank\">" +
        "<img class=\"c\" src=\"//img.4399.com/fzscjh/${a.id}.jpg\"/><span class=\"t\" title=\"${a.title}\">${a.title}</span></a></li>\n"

    /** 攻略 list of news.4399.com: 8 guides a page, page n at `<list>_n.html`; 问答: the questions with pictures. */
    private fun news4399(r: Request): Answer {
        articles.firstOrNull { r.path == "/fzscjh/xinde/m/${it.id}.html" }?.let {
            return html("<div class=\"content\"><h1>${it.title}</h1>${it.body}<img src=\"//img.4399.com/fzscjh/${it.id}.jpg\"/></div>")
        }
        if (r.path.startsWith("/fzscjh/wenda")) return html("<ul class=\"wenda\">" + articles.filter { it.wenda }.joinToString("") {
            "<li><a href=\"http://news.4399.com/fzscjh/xinde/m/${it.id}.html\"><img src=\"//img.4399.com/fzscjh/${it.id}.jpg\"/>${it.title}</a></li>\n"
        } + "</ul>")
        val page = Regex("_(\\d+)\\.html$").find(r.path)?.groupValues?.get(1)?.toInt() ?: 1
        if (!r.path.startsWith("/fzscjh/xinde/")) return notFound
        return html("<ul>" + articles.filter { !it.wenda }.page(page, 8).joinToString("") { entry(it) } + "</ul>")
    }

    val sites: MutableMap<String, (Request) -> Answer> = mutableMapOf(
        "news.4399.com" to ::news4399,
        // 4399 search: the guides and questions whose title holds the keyword, 8 a page (p from 1)
        "www.4399.cn" to { r ->
            if (r.path != "/search.html") notFound
            else html("<ul>" + articles.filter { a -> (r.query["w"] ?: "").let { it.isNotBlank() && a.title.contains(it) } }
                .page(r.int("p", 1), 8).joinToString("") { entry(it) } + "</ul>")
        },
        "api.bilibili.com" to { r ->
            // search by type (the View app's spider): id, pubdate (s) and type of each entry
            if (r.path == "/x/web-interface/search/type") json(JSONObject().put("code", 0).put("data", JSONObject().put("result", JSONArray(
                search(r.query["keyword"] ?: "").page(r.int("page", 1), 20).map {
                    JSONObject().put("id", it.id).put("title", it.title).put("type", "video").put("pic", "//i0.hdslb.com/bfs/archive/${it.id}.jpg")
                        .put("duration", "%d:%02d".format(it.seconds / 60, it.seconds % 60))
                        .put("pubdate", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it.date).time / 1000)
                }))))
            else if (r.path != "/x/web-interface/search/all/v2") notFound
            else json(JSONObject().put("code", 0).put("data", JSONObject().put("result", JSONArray(
                search(r.query["keyword"] ?: "").page(r.int("page", 1), r.int("pagesize", 20)).map {
                    JSONObject().put("aid", it.id).put("title", it.title).put("description", it.des)
                        .put("duration", "%d:%02d".format(it.seconds / 60, it.seconds % 60)).put("pic", "//i0.hdslb.com/bfs/archive/${it.id}.jpg")
                }))))
        },
        "www.bilibili.com" to { r ->
            videoById(if (r.path == "/blackboard/html5mobileplayer.html") r.query["aid"] else r.path.substringAfter("/video/av"))?.let {
                html("<h1>${it.title}</h1><video src=\"https://upos-sz-mirrorcos.bilivideo.com/upgcxcode/${it.id}.mp4?e=1\"></video>")
            } ?: notFound
        },
        "upos-sz-mirrorcos.bilivideo.com" to ::stream,
        "openapi.youku.com" to { r ->
            val found = when (r.path) {
                "/v2/searches/video/by_keyword.json" -> search(r.query["keyword"] ?: "")
                "/v2/videos/by_user.json" -> videos.filter { it.user == r.query["user_id"] }
                else -> null
            }
            if (found == null) notFound
            else json(JSONObject().put("total", found.size).put("videos", JSONArray(found.page(r.int("page", 1), r.int("count", 20)).map {
                JSONObject().put("id", "X${it.id}").put("title", it.title).put("desc", it.des).put("published", it.date)
                    .put("thumbnail", "https://vthumb.ykimg.com/${it.id}.jpg").put("duration", it.seconds.toString())
            })))
        },
        "player.youku.com" to { r ->
            videoById(r.path.substringAfter("/embed/X"))?.let {
                html("<h1>${it.title}</h1><video src=\"https://valipl.cp31.ott.cibntv.net/youku/${it.id}.mp4?sid=1\"></video><div class=\"x-video-button\"></div>")
            } ?: notFound
        },
        "valipl.cp31.ott.cibntv.net" to ::stream,
        // 头条 video urls: a video id ("v0" + the video's id) answers its stream as main_url
        "i.snssdk.com" to { r ->
            videoById(r.path.substringAfterLast("/toutiao/mp4/v0"))?.let {
                json(JSONObject().put("data", JSONObject().put("video_list", JSONObject().put("video_1",
                    JSONObject().put("main_url", "http://v3-tt.ixigua.com/video/${it.id}.mp4")))))
            } ?: notFound
        },
        "v3-tt.ixigua.com" to ::stream,
        // YouTube Data API search: maxResults a page, the next page's token is its number
        "www.googleapis.com" to { r ->
            if (r.path != "/youtube/v3/search") notFound
            else search(r.query["q"] ?: "").let { found ->
                val page = r.int("pageToken", 1)
                val size = r.int("maxResults", 5)
                json(JSONObject().put("nextPageToken", if (page * size < found.size) "${page + 1}" else "").put("items", JSONArray(found.page(page, size).map {
                    JSONObject().put("id", JSONObject().put("videoId", "Y${it.id}")).put("snippet", JSONObject().put("title", it.title)
                        .put("publishedAt", it.date.replace(" ", "T") + "Z")
                        .put("thumbnails", JSONObject().put("medium", JSONObject().put("url", "https://i.ytimg.com/vi/Y${it.id}/mqdefault.jpg"))
                            .put("high", JSONObject().put("url", "https://i.ytimg.com/vi/Y${it.id}/hqdefault.jpg"))))
                })))
            }
        },
    )

    private var server: HttpServer? = null

    /** Starts the server once; returns its base url, also set as the system property `site.host`. */
    @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { answer(it) }
            start()
            server = this
        }
        return "http://127.0.0.1:${s.address.port}".also { System.setProperty("site.host", it) }
    }

    private fun answer(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = (uri.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val host = (exchange.requestHeaders.getFirst("Host") ?: "").substringBefore(":")
        val request = Request(host, uri.path, query, exchange.requestMethod)
        val answer = sites[host]?.invoke(request) ?: notFound
        val bytes = answer.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", answer.type)
        if (request.method == "HEAD") {
            exchange.responseHeaders.add("Content-Length", (if (answer.status == 200) 1024 * 1024 else 0).toString())
            exchange.sendResponseHeaders(answer.status, -1)
        } else {
            exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }
}
