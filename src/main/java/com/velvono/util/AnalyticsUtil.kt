package com.velvono.util

object AnalyticsUtil {
    /** A cover that can't be shown: empty, or the blank "mini_tu" placeholder. */
    fun isInvalidUrl(url: String): Boolean = url.isBlank() || url.contains("mini_tu.jpg")
}
