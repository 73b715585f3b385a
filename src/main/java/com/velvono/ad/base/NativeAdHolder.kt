package com.velvono.ad.base

import com.velvono.data.info.AdInfo

/** The native ads one screen shows, taken from [NativeAdPool]. */
class NativeAdHolder {
    var viewName = ""
        private set

    fun setViewName(owner: Any) {
        viewName = owner.javaClass.simpleName
    }

    fun load() {
        NativeAdPool.loadNativeAds { }
    }

    fun getAd(): AdInfo? = NativeAdPool.ads.firstOrNull()

    fun clear() {}
}
