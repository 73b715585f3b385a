// Replacement for the zyyoona7 Kotlin extensions' debug logger `d(msg)`.
package com.zyyoona7.extensions

import android.util.Log

fun d(msg: String) {
    Log.d("velvono", msg)
}
