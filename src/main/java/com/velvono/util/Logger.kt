package com.velvono.util

import android.util.Log

object Logger {
    fun d(msg: String) = Log.d("velvono", msg)

    fun debug(msg: String) = d(msg)

    fun log(msg: String) = Log.i("velvono", msg)

    fun logError(msg: String, tag: String) {
        Log.e(tag, msg)
    }
}
