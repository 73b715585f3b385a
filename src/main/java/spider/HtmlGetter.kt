/*
 * Holds an HTML string and reshapes it in place through chainable steps: load fetches a page on
 * the IO dispatcher, then methods such as keepBetween, removeScripts, compressWhitespace,
 * rewriteImages and addStyle each overwrite html and return the same instance. Each step works on
 * the previous step's output, so call order decides what content finally holds. The helpers
 * stripWhitespace and substringBetween take and return plain strings and are reused by the chain
 * methods.
 */
package spider

import http.getHtml
import http.defaultCharset
import ads2.LogSink
import ads2.LoggerFactory
import ads2.runIfTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HtmlGetter(initialHtml: String = "") {
    var html = initialHtml
    private val logger = LoggerFactory.lazyLogger("HtmlGetter")
    /**
     * Opening of each tag built by rewriteImages; the src attribute and closing bracket are
     * appended there.
     */
    val imgPrefix = "<img style=\"max-width:100%;\" height=\"auto\" "

    val content: String
        get() {
            return html
        }

    /**
     * Prepends a style block and wraps the current html, so calling it twice wraps twice.
     */
    fun addStyle(): HtmlGetter {
        this.html =
            "<style>a{text-decoration:none;}img{margin-bottom:5px;} text-align: center; border-collapse: collapse; } line-height:160%;}</style>" +
                    "<html>" + html + "<html/>"
        return this
    }

    /**
     * True only for one or more ASCII digits: "42" gives true, "" and "4a" give false.
     */
    fun isNumeric(content: String): Boolean {
        val pattern = """^[0-9]+$""".toRegex()
        return pattern.matches(content);
    }


    /**
     * The function suspends until the fetch on Dispatchers.IO finishes and html holds the page.
     */
    suspend fun load(url: String, charset: String = defaultCharset): HtmlGetter = apply {
        withContext(Dispatchers.IO) {
            html = getHtml(url, charset)
        }
    }


    fun compressWhitespace(): HtmlGetter = apply {
        html = stripWhitespace(html)
    }

    /**
     * Compiled on every call, so a malformed pattern throws here.
     */
    fun replaceRegex(regex: String): HtmlGetter {
        html = regex.toRegex().replace(html) { "" }
        return this
    }

    /**
     * Tags apply in list order, each searched in the already shortened text; a tag not found
     * leaves html unchanged.
     */
    fun keepFromTags(tags: List<String>): HtmlGetter {
        tags.forEach {
            val index = html.indexOf(it)
            (index > 0) runIfTrue {
                html = html.substring(index)
            }
        }
        return this
    }

    /**
     * Only tabs, carriage returns and newlines go; spaces stay.
     */
    fun stripWhitespace(content: String): String {
        val regex = """\t|\r|\n""".toRegex()
        return regex.replace(content) { "" }
    }

    fun removeTags(): HtmlGetter {
        return replaceRegex("<.*?>")
    }

    fun stripTags(html: String): String {
        val regex = """<.*?>""".toRegex()
        return regex.replace(html) { "" }
    }

    fun replaceText(from: String, to: String): HtmlGetter {
        html = html.replace(from, to)
        return this
    }


    /**
     * Matches only a bare script opening tag, and the dot stops at line breaks, so multi-line
     * scripts stay unless compressWhitespace ran first.
     */
    fun removeScripts(): HtmlGetter = apply {
        val regex = """<script>.*?</script>""".toRegex()
        html = regex.replace(html) { "" }
    }

    private fun getLogger(): LogSink {
        return logger.value
    }

    fun keepBetween(start: String, end: String, includeKey: Boolean): HtmlGetter {
        // Missing markers empty html rather than keep it.
        html = substringBetween(html, start, end, includeKey) ?: ""
        return this
    }

    /**
     * Example: s "a[b]c", start "[", end "]" gives startIndex 1, endIndex 3, so "[b]" with
     * includeKey and "b" without.
     */
    fun substringBetween(s: String?, start: String, end: String, includeKey: Boolean): String? {
        if (s == null) return null
        val startIndex = s.indexOf(start)
        // End is searched only after the start marker, so it cannot match inside it.
        val endIndex = s.indexOf(end, startIndex + start.length)
        return when {
            startIndex < 0 || endIndex < 0 || startIndex > endIndex -> null
            else -> {
                if (includeKey)
                    s.substring(startIndex, endIndex + end.length)
                else
                    s.substring(startIndex + start.length, endIndex)
            }
        }
    }

    /**
     * Each img tag holding a quoted http value is rebuilt as imgPrefix plus that value as src; its
     * other attributes are dropped.
     */
    fun rewriteImages(): HtmlGetter {
        val imgTag = "<img .*?(\"http.*?\").*?>".toRegex()
        var original = ""
        var replacement = ""
        this.html = imgTag.replace(html) { tagContent ->
            original = tagContent.groupValues[0]
            replacement = imgPrefix + " src=" + tagContent.groupValues[1] + " >"
            replacement
        }
        // Logs once, showing only the last tag replaced.
        getLogger().logDebug { "replace $original to $replacement" }
        return this
    }
}
