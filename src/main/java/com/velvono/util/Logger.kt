package com.velvono.util

import android.util.Log

object Logger {
    fun logError(msg: String, tag: String) {
        Log.e(tag, msg)
    }
}
