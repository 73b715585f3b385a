package com.velvono.data.changyan

import android.app.Activity

/** Changyan comment SDK access; only its start-up so far. */
object CySdk {
    var ACTIVITY: Activity? = null

    fun init(activity: Activity) {
        ACTIVITY = activity
    }
}
