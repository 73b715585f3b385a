// Replacement for the zyyoona7 Kotlin extensions' logger `h` (called as h(msg), h.h(msg) and h.c(msg, tag)).
package com.zyyoona7.extensions

import android.util.Log

object h {
    operator fun invoke(msg: String) = h(msg)

    fun h(msg: String) {
        Log.i("velvono", msg)
    }

    fun j(msg: String) {
        Log.w("velvono", msg)
    }

    fun c(msg: String, tag: String) {
        Log.d(tag, msg)
    }
}
