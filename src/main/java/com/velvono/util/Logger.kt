package com.velvono.util

import android.util.Log

object Logger {
    fun d(msg: String) = Log.d("velvono", msg)

    fun debug(msg: String) = d(msg)

    var enabled = false

    /** The settings' hidden switch (update check tapped 4 times). */
    fun enable() {
        enabled = true
    }

    fun log(msg: String) = Log.i("velvono", msg)

    fun logError(msg: String, tag: String) {
        Log.e(tag, msg)
    }
}
