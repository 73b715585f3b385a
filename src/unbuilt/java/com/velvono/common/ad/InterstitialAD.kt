/*
 * Wraps a full-screen interstitial ad for the BaseAd framework by supplying a loader, a shower and
 * a destroyer as lambdas. The loader waits on GoMoreAdMgr, builds the ad from a slot config and
 * reports either the ad or null through its callback. The shower checks that the ad is ready and
 * attaches a listener that mostly logs. It reports false if the ad cannot be shown and true once
 * the ad is closed. isReady treats a null ad as not ready.
 */
package com.velvono.common.ad

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import com.lanmetec.component.BaseAd

class InterstitialAD : BaseAd<GMInterstitialFullAd>() {

    /**
     * Releases the ad's resources through its own destroy call.
     */
    override val adDestoryer: (GMInterstitialFullAd) -> Unit = { it.destroy() }

    /**
     * The first block given to runAfterConfigLoadSuccess reports null to the caller, and the
     * trailing block does the actual load.
     */
    override val adLoader: (Activity, (GMInterstitialFullAd?) -> Unit) -> Unit =
        { activity, result ->
            GoMoreAdMgr.runAfterConfigLoadSuccess(
                { result(null) }
            ) {
                // The ad is created with a value read from mADStrategy, and the same value is
                // repeated in the load-failure log.
                val mInterstitialFullAd =
                    GMInterstitialFullAd(
                        activity,
                        mADStrategy.a().mAdKeyInfo.l()
                    )
                val customData = HashMap<String, String>()
                customData["gdt"] = "gdt custom data"

                // setImageAdSize takes a width and a height, here a square of 600 by 600. A volume
                // of 0.5f plays at half volume.
                val interstitialFullAdSize = GMAdSlotInterstitialFull.Builder()
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(600, 600) //根据广告平台选择的尺寸，传入同比例尺寸
                    .setVolume(0.5f)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3) //奖励的数量
                    .setOrientation(1)
                    .build()
                mInterstitialFullAd.loadAd(
                    interstitialFullAdSize,
                    object : GMInterstitialFullAdLoadCallback {
                        // Hands the ad over as soon as it loads, without waiting for the cached
                        // callback.
                        override fun onInterstitialFullAdLoad() {
                            result(mInterstitialFullAd)
                        }

                        override fun onInterstitialFullCached() {
                            result(mInterstitialFullAd)
                        }

                        // Logs the error and the key value, then gives null, the same outcome the
                        // caller sees from the first block above.
                        override fun onInterstitialFullLoadFail(adError: AdError) {
                            loge(
                                errorMsg(
                                    adError,
                                    "onInterstitialFullLoadFail ${mADStrategy.a().mAdKeyInfo.l()}"
                                )
                            )
                            result(null)
                        }
                    })
            }
        }

    /**
     * Reports false at once for an ad that is not ready, so the listener is attached and showAd is
     * called only for a ready ad.
     */
    override val adShower: (Activity, GMInterstitialFullAd, (Boolean) -> Unit) -> Unit =
        { activity, ad: GMInterstitialFullAd, result ->
            if (!ad.isReady) {
                log("mGMInterstitialFullAd is not ready")
                result(false)
            } else {
                // The listener is set before showAd so that it receives the show events. Only the
                // fail and close callbacks report back; the rest just log.
                ad.setAdInterstitialFullListener(object : GMInterstitialFullAdListener {
                    override fun onInterstitialFullShow() {
                        log("onInterstitialFullShow")
                    }

                    override fun onInterstitialFullShowFail(adError: AdError) {
                        loge(
                            errorMsg(
                                adError,
                                "onInterstitialFullShowFail"
                            )
                        )
                        result(false)
                    }

                    override fun onInterstitialFullClick() {
                        log("onInterstitialFullClick")
                    }

                    override fun onInterstitialFullClosed() {
                        log("onInterstitialFullClosed")
                        // Success is reported only when the ad is closed, not when it starts
                        // showing.
                        result(true)
                    }

                    override fun onAdOpened() {
                        log("onAdOpened")
                    }

                    override fun onAdLeftApplication() {
                        log("onAdLeftApplication")
                    }

                    override fun onRewardVerify(rewardItem: RewardItem) {
                        log("onRewardVerify")
                    }

                    override fun onSkippedVideo() {
                        log("onSkippedVideo")
                    }

                    override fun onVideoComplete() {
                        log("onVideoComplete")
                    }

                    override fun onVideoError() {
                        log("onVideoError")
                    }
                })
                ad.showAd(activity)
            }
        }

    override fun isReady(ad: GMInterstitialFullAd?): Boolean {
        // For example, isReady(null) returns false.
        return ad?.isReady ?: false
    }
}
