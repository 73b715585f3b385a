package com.velvono.util

import android.util.Log

object Logger {
    fun d(msg: String) {
        Log.d("velvono", msg)
    }

    fun logError(msg: String, tag: String) {
        Log.e(tag, msg)
    }
}
