package com.velvono.util

object TextUtil {
    fun formatText(text: String): String = TextFormatter.formatText(text)

    /** The page text without its tags. */
    fun cleanHtml(html: String): String = html.replace(Regex("<[^>]*>"), "")

    /** The page's body as html to show: its head and scripts dropped. */
    fun toHtmlFormat(html: String): String =
        html.replace(Regex("(?is)<head.*?</head>|<script.*?</script>|</?(html|body)[^>]*>"), "")

    fun toHtml(html: String): String = html

    /** A title short enough for a tab: its first 4 characters. */
    fun shorten(text: String): String = text.take(4)

    /** [text] in the colour [colorRes], as html. */
    fun colorText(text: String, colorRes: Int): String =
        "<font color='${com.velvono.data.Res.colorHtml(colorRes)}'>$text</font>"

    object TextFormatter {
        fun format(text: String): String = text.trim()

        fun formatText(text: String): String = format(text)

        /** The text between [begin] and the next [end] (both kept when [include]), null when either is missing. */
        fun substringBetween(text: String, begin: String, end: String, include: Boolean): String? {
            val from = text.indexOf(begin).takeIf { it >= 0 } ?: return null
            val to = text.indexOf(end, from + begin.length).takeIf { it >= 0 } ?: return null
            return if (include) text.substring(from, to + end.length) else text.substring(from + begin.length, to)
        }

        /** One line: the page's line breaks removed, so a pattern reaches across them. */
        fun removeAllRows(text: String): String = text.replace("\r", "").replace("\n", "")
    }
}
