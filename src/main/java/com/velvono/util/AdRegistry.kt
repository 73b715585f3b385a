package com.velvono.util

import com.velvono.ad.base.AdMgr

/** The ad platforms the app registered (names from the ad keys). */
object AdRegistry {
    fun buttonTitle(): String = AdMgr.createAdList().joinToString(" ") { it.key.name }
}
