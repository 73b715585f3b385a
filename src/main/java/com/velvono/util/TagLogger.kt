package com.velvono.util

import android.util.Log

/** Logs under one tag. */
class TagLogger(private val tag: String = "velvono") {
    fun log(msg: String) {
        Log.i(tag, msg)
    }
}
