package com.velvono.ad.base

import android.view.View
import com.velvono.MandiApp
import com.velvono.data.info.AdInfo

/** Native ads loaded ahead for the lists (stand-in ads: blank views). */
object NativeAdPool {
    const val POOL_SIZE = 3
    val ads = ArrayList<AdInfo>()

    fun loadNativeAds(done: (msg: String) -> Unit = {}) {
        if (AdMgr.isVip()) {
            done("vip, no ads")
            return
        }
        while (ads.size < POOL_SIZE) {
            ads.add(AdInfo().apply { setAd(null) { View(MandiApp.CTX) } })
        }
        done("loaded ${ads.size}")
    }
}
