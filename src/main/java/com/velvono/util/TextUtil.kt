package com.velvono.util

object TextUtil {
    fun formatText(text: String): String = TextFormatter.formatText(text)

    object TextFormatter {
        fun format(text: String): String = text.trim()

        fun formatText(text: String): String = format(text)
    }
}
