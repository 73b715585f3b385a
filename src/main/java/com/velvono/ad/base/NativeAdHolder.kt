package com.velvono.ad.base

import com.velvono.data.info.AdInfo

/** A list screen's share of the native ad pool. */
class NativeAdHolder {
    private var viewName = ""
    private val ads = ArrayList<AdInfo>()

    fun setViewName(name: Any) {
        viewName = name.javaClass.simpleName
    }

    /** Loads ads ahead for this list (the shared pool keeps up to its POOL_SIZE, whatever [count] asks). */
    fun cacheCount(count: Int) = apply { load() }

    fun load() {
        NativeAdPool.loadNativeAds()
    }

    fun getAd(spanSize: Int): AdInfo? {
        if (NativeAdPool.ads.isEmpty()) return null
        return NativeAdPool.ads.removeAt(0).also {
            it.layoutSpanSize = spanSize
            ads.add(it)
        }
    }

    fun clear() {
        ads.clear()
    }
}
