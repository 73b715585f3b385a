/*
 * Fetches web pages and JSON for scraping and reads per-parser settings. Http.HttpDefaults does
 * the loading, and the results become either MediaInfo roles through a regex or a JSONArray
 * through JsonHelper. Both loadMediaInfos overloads load with the cache first, then load again
 * without it only when the first result is empty. Every settings reader goes through readValue and
 * readArray, which find the parser type's key in GlobeSetting.ALL_Parser and read one named field
 * from it. The keyword filters at the end supply the default ignore rule for regex results.
 */
package com.velvono.data.spider

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.data.GlobeSetting
import com.velvono.data.info.MediaInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.base.IRole
import com.velvono.util.DailyKeyProvider
import com.velvono.util.Http
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import com.zyyoona7.extensions.b
import com.zyyoona7.extensions.g
import com.zyyoona7.extensions.h
import java.util.zip.CRC32

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
object SpiderTools {


    /* ********** 下面是基本爬虫功能接口区域 ********** */

    fun getTouTiaoList() {
    }

    /**
     * 得到头条视频
     */
    fun getToutiaoVideo(vidoeID: String = "v020045f0000bldqh6sqs4sq8ppi3cn0"): String {
        // The digits after "0." of a random double become the r query value, so 0.4271 gives
        // "4271".
        val index = Math.random().toString().substring(2)
        val requestPrefix = "/video/urls/v/1/toutiao/mp4/" + vidoeID + "?r=" + index
        // The CRC32 covers only the path and query, not the host, and it must be computed before
        // being appended as the s parameter.
        val crc = CRC32()
        crc.update(requestPrefix.toByteArray())
        val s = crc.value
        val url = "http://i.snssdk.com$requestPrefix&s=$s"
        g("getToutiaoVideo url=$url", "toutiao")
        val result = Http.HttpDefaults.load(url, true)
        g("getToutiaoVideo response=$result", "toutiao")
        // Takes the text between "main_url":" and the next quote. If nothing is found the chain
        // yields null, which orEmpty turns into "".
        val videoUrl = TextUtil.TextFormatter.substringBetween(
            TextUtil.TextFormatter.formatText(result), "\"main_url\":\"", "\"", false
        )?.b()
        g("getToutiaoVideo result=$videoUrl", "toutiao")
        return videoUrl.orEmpty()
    }

    fun load(url: String, cache: Boolean = false, charSet: String = Http.HttpDefaults.defaultCharset()): String {
        return Http.HttpDefaults.load(url, cache, charSet)
    }

    /**
     * Differs from load only by passing true as the fourth argument, which loadMediaInfos passes
     * as pcMode.
     */
    fun loadInPCMode(url: String, cache: Boolean = false, charSet: String = Http.HttpDefaults.defaultCharset()): String {
        return Http.HttpDefaults.load(url, cache, charSet, true)
    }

    fun formatUrl(url: String) = if (url.indexOf("//") == 0) {
        "http://" + url.substring(2)
    } else {
        url
    }


    /**
     * 按正则解析页面，先读缓存，结果为空时不用缓存再加载一次
     */
    fun loadMediaInfos(
        url: String,
        pn: String,
        charset: String,
        init: (MediaInfo, MatchGroupCollection) -> Unit,
        ignore: (IRole) -> Boolean = { ignore(it.name) },
        htmlformat: (String) -> String = { it },
        pcMode: Boolean = false,
        removeAllRow: Boolean = true,
        headers: ArrayList<Pair<String, String>> = ArrayList(),
        hasIndex: Boolean = false
    ): ArrayList<IRole> {
        val result = ArrayList<IRole>()
        // Empty or non-http input returns an empty list without any request. "https" passes
        // because it starts with "http".
        if (url.isEmpty() || !url.startsWith("http")) {
            return result
        }
        // This set sits outside loader, so titles seen during the cached pass stay in it for the
        // uncached retry.
        val allTitles = HashSet<String>()

        @Suppress("NAME_SHADOWING")
        fun loader(useCache: Boolean): ArrayList<IRole> {
            val result = ArrayList<IRole>()
            // Each load passes DailyKeyProvider.today() and the caller's headers. htmlformat runs
            // before removeAllRows, so pn matches the text after both steps.
            var contentString = Http.HttpDefaults.load(
                url,
                useCache,
                charset,
                pcMode,
                DailyKeyProvider.today(),
                headers
            ).run { htmlformat(this) }
            if (removeAllRow) {
                contentString = TextUtil.TextFormatter.removeAllRows(contentString)
            }
            var index = 1
            // Each match gets a fresh MediaInfo that init fills from the match groups.
            Regex(pn).findAll(contentString).forEach {
                val role = MediaInfo()
                h("$url\nload media info by regex\ninit role=${it.groups} ")
                init(role, it.groups)
                // Duplicates are checked by raw name before any index prefix is added, and the
                // first occurrence wins.
                if (allTitles.contains(role.name)) {
                    return@forEach
                }
                allTitles.add(role.name)
                // index only advances when a role is kept, so numbering stays consecutive. For
                // matches A, B (ignored), C, the names are "1 A" and "2 C".
                if (hasIndex) {
                    role.name = "$index ${role.name}"
                }
                if (!ignore(role)) {
                    result.add(role)
                    index++
                }
            }
            return result
        }
        // The cached pass comes first, and the cache is skipped only when nothing survives.
        var resultList = loader(true)
        if (resultList.isEmpty()) {
            resultList = loader(false)
        }
        h("$url\nload media info by regex\nresultCount=${resultList.size} ")
        return resultList
    }


    fun isPCMode(parserInfo: ParserInfo): Boolean {
        // The setting must be exactly "true".
        return readValue(parserInfo, "pc_mode") == "true"
    }

    fun includeBegin(parserInfo: ParserInfo): Boolean {
        // This is a substring test, so an include value of "begin,end" makes both includeBegin and
        // includeEnd true.
        return (readValue(parserInfo, "include")).contains("begin")
    }

    fun includeEnd(parserInfo: ParserInfo): Boolean {
        return (readValue(parserInfo, "include")).contains("end")
    }

    /**
     * 按 JSON 加载列表，先读缓存，结果为空时不用缓存再加载一次
     */
    fun loadMediaInfos(
        request: String,
        arrayKeyMaps: ArrayList<String>,
        charSet: String = Http.HttpDefaults.defaultCharset(),
        pcMode: Boolean = false,
        headers: ArrayList<Pair<String, String>> = ArrayList(),
        begin: String = "",
        end: String = "",
        dataHandler: (String) -> Unit = {}
    ): JSONArray {
        @Suppress("NAME_SHADOWING", "KDocUnresolvedReference")
        val loader: (useCache: Boolean) -> JSONArray = { useCache: Boolean ->
            if (request.contains("bilibili")) {
                val page = request.indexOf("&page")
                val ref = request.substring(0, page)
                headers.add(Pair("Referer", ref))
            }
            val originString = Http.HttpDefaults.load(
                request,
                useCache,
                charSet,
                pcMode,
                DailyKeyProvider.today(),
                headers
            )
            val contentString = originString.let {
                (if (begin.isNotEmpty() && end.isNotEmpty()) {
                    // begin uses its first occurrence and end its last, and the kept slice
                    // includes both markers. For "x[1,2]y" with "[" and "]", the indexes are 1 and
                    // 5, which gives "[1,2]". A begin found at index 0 or after end leaves the
                    // text whole.
                    val beginIndex = it.indexOf(begin)
                    val endIndex = it.lastIndexOf(end)
                    if (beginIndex in 1..(endIndex - 1)) {
                        it.substring(beginIndex, endIndex + end.length)
                    } else {
                        it
                    }
                } else {
                    it
                }).also { formatString ->
                    dataHandler(formatString)
                }
            }

            // 处理返回的字符串
            (if (arrayKeyMaps.size == 0) {
                JsonHelper.parseArray(contentString)
            } else {
                JsonHelper.parseArrayByKeys(contentString, arrayKeyMaps)
            }).also {
                // 最后的就是返回的
                h("$request\nload media info by json\nresultCount=${it.size} originjson=$originString")
            }
        }

        // Same cache-then-network order as the regex overload.
        var resultJsonArray = loader(true)
        if (resultJsonArray.isEmpty()) {
            resultJsonArray = loader(false)
        }
        return resultJsonArray
    }

    /* ********** 上面是基本爬虫功能接口区域 ********** */

    enum class PARSER(var key: String) {
        /**
         * Each key names the section of ALL_Parser that readArray looks up for a ParserInfo of
         * that type.
         */
        WEBVIEW_ORIGIN("origin"),
        WEBVIEW_ORIGIN_AUTO_STOP_JS("origin_stop_js"),
        YOUTUBE("youtube"),
        XIACHUFANG("xiachufang"),
        SHOUGONGKE("shougongke"),
        TEST1("test1"),
        YOUKU("youku"), NONE("none"),
        PARSED_HTML("parsed_html"),
        TOUTIAO("tt"),
        DOUBAN("douban"),
        TGBUS("tgbus"),
        BILIBILI("bilibili"),
        FENG("feng"),
        MINI("mini"),
        MOBA1634399("moba1634933"),
        MOBA163("moba163"),
        HY163MAP("hy163map"),
    }


    fun readRequest(parserInfo: ParserInfo, page: String, keyword: String): String {
        // Every occurrence of each placeholder is replaced, so "?p=@page@&q=@keyword@" with "2"
        // and "cat" becomes "?p=2&q=cat".
        return readValue(parserInfo, "request")
                .replace("@page@", page)
                .replace("@keyword@", keyword)
    }

    fun readReplace(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "replace")
    }

    fun readImgOnlyFlag(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "show_img_only")
    }

    fun readVideoCapturePattern(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "video_capture_pattern")
    }


    fun readVideoCaptureIgnore(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "video_capture_ignore")
    }

    fun readVideoUrlPattern(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "video_url_pattern")
    }

    fun readVideoPlayJs(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "video_play_js")
    }

    private fun readArray(parserInfo: ParserInfo, key: String): String {
        // Settings are looked up in two levels: the parser type's object first, then the field
        // inside it.
        val parserKeys = parserInfo.parserType.key
        val all = GlobeSetting.ALL_Parser.value()
        return JsonHelper.optString(JsonHelper.optJSONObject(all, parserKeys), key)
    }


    private fun readValue(parserInfo: ParserInfo, key: String): String {
        return readArray(parserInfo, key)
    }

    fun readBegin(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "begin")
    }

    fun readEnd(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "end")
    }

    fun readCharSet(parserInfo: ParserInfo): String {
        return readValue(parserInfo, "charset")
    }

    fun optOneOf(json: JSONObject, valid: String, vararg keys: String): String {
        // The loop never breaks, so the last key with a non-blank value that contains valid wins.
        // With a="x.jpg", b="y.jpg" and valid "jpg", the result is "y.jpg". If no key matches, the
        // result is "".
        var result = ""
        for (key in keys) {
            val content = JsonHelper.optString(json, key)
            if (!content.isBlank()) {
                if (valid.isEmpty() || content.contains(valid)) {
                    result = content
                }
            }
        }
        return result
    }

    fun optAllOf(json: JSONObject, valid: String, vararg keys: String): ArrayList<String> {
        // Unlike optOneOf there is no blank check, so an empty valid keeps blank values. Results
        // follow the order of keys.
        val result = ArrayList<String>()
        for (key in keys) {
            val content = JsonHelper.optString(json, key)
            if (valid.isEmpty() || content.contains(valid)) {
                result.add(content)
            }
        }
        return result
    }

    /*****************************************
     * 内容含有以下关键词时返回 true
     */
    fun ignore(inString: String): Boolean {
        // The list is rebuilt on every call. Any one word appearing as a substring is enough to
        // return true.
        val ignoreWords = ArrayList<String>()
        "下载,礼包,分享,邀请,奖励".let {
            ignoreWords.addAll(it.split(","))
        }
        ignoreWords.forEach {
            if (inString.contains(it)) {
                return true
            }
        }
        return false
    }


    fun ignoreBilibili(inString: String): Boolean {
        // Works the same way as ignore, with its own word list.
        val ignoreWords = ArrayList<String>()
        "垃圾,盗版,抄袭".let {
            ignoreWords.addAll(it.split(","))
        }
        ignoreWords.forEach {
            if (inString.contains(it)) {
                return true
            }
        }
        return false
    }


}
