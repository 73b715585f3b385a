/*
 * Adapts a GroMore banner ad to the load, readiness, show and destroy hooks of its base class.
 * Each load builds a new ad and hands it, or null, to the caller's callback.
 */
package com.velvono.common.ad

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner
import com.lanmetec.component.f_2

/**
 * bannerID is a function, so the ID is read again on every load.
 */
class BannerAD(val bannerSize: Int, val bannerID:()->String) : f_2<GMBannerAd>() {
    override val adDestoryer: (GMBannerAd) -> Unit
        get() = {ad->
            ad.destroy()
        }

    override fun isReady(ad: GMBannerAd?): Boolean {
        return ad != null && ad.isReady
    }

    override val adLoader: (act:Activity, c: (GMBannerAd?)->Unit)->Unit
        get() = {act, loadResult->
            GoMoreAdMgr.runAfterConfigLoadSuccess({
                // This branch reports no ad, just as a failed SDK load does.
                loadResult(null)
            },{
                val ad = GMBannerAd(act, bannerID())
                ad.loadAd(GMAdSlotBanner.Builder()
                    .setBannerSize(bannerSize)
                    .setAllowShowCloseBtn(true)
                    .build(),object:GMBannerAdLoadCallback{
                    override fun onAdFailedToLoad(adError: AdError) {
                        loge(errorMsg(adError,"onAdFailedToLoad"))
                        loadResult(null)
                    }

                    override fun onAdLoaded() {
                        // Only a successful load passes the ad; every other path passes null.
                        loadResult(ad)
                    }
                })
            })
        }

    /**
     * Reports success as soon as the banner view is added.
     */
    override val adShower: (act:Activity, ad: GMBannerAd, onShown:(r:Boolean)->Unit)->Unit
        get() = { act, ad, onShown ->
            addToVG(ad.bannerView)
            onShown(true)
        }
}
