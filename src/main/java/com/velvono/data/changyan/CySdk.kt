package com.velvono.data.changyan

import android.app.Activity
import com.sohu.cyan.android.sdk.api.CyanSdk

/** Changyan comment SDK access: the SDK instance, the activity it started with, and the local user. */
object CySdk {
    lateinit var ACTIVITY: Activity
    var INSTENCE: CyanSdk? = null

    fun init(activity: Activity) {
        ACTIVITY = activity
        INSTENCE = CyanSdk.getInstance(activity)
        LoginAPI.loginedSucceed = false // a new SDK session signs in again
        LoginAPI.initUserInfo()
    }
}
