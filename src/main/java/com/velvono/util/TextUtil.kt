package com.velvono.util

object TextUtil {
    object TextFormatter {
        fun format(text: String): String = text.trim()
    }
}
