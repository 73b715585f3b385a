// Replacement for the zyyoona7 Kotlin extensions' logger `h` (called as h(msg), h.h/j/d/f(msg) and h.c/e(msg, tag)).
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

    fun d(msg: String) {
        Log.d("velvono", msg)
    }

    fun f(msg: String) {
        Log.e("velvono", msg)
    }

    fun e(msg: String, tag: String) {
        Log.e(tag, msg)
    }
}
