/*
 * Adapts full-screen interstitial ads to the BaseAdController contract of a readiness check, a
 * destroyer, a loader and a shower. The loader waits on AdSdkInitializer, builds a slot with fixed
 * size, volume, reward and orientation settings, and reports the loaded ad or null through its
 * callback. The shower checks readiness again, attaches an event listener and then calls showAd.
 * The show result goes out once the ad is closed (true) or fails to show (false).
 */
package app.ad.msdk

import android.app.Activity
import ads2.BaseAdController
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull
import java.util.HashMap

class InterstitialFullProvider : BaseAdController<GMInterstitialFullAd>() {
    /**
     * A null ad counts as not ready, because the safe call yields null and null is not equal to
     * true.
     */
    override fun isReady(ad: GMInterstitialFullAd?): Boolean = ad?.isReady == true

    /**
     * Releases the ad through the SDK's destroy call.
     */
    override fun createDestroyer(): (GMInterstitialFullAd) -> Unit = { it.destroy() }

    override fun createLoader(): (Activity, (GMInterstitialFullAd?) -> Unit) -> Unit =
        { activity, onLoaded ->
            AdSdkInitializer.runAfterConfigLoaded({ onLoaded(null) }, {
                // The interstitial id is read from the config store on each load, not cached in
                // this class.
                val ad = GMInterstitialFullAd(activity, session.settings.configStore.getInterstitialId())
                HashMap<String, String>().put("gdt", "gdt custom data")
                val adSlot = GMAdSlotInterstitialFull.Builder()
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(600, 600)
                    .setVolume(0.5f)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setOrientation(1)
                    .build()
                // Either the fail callback or the load callback reports the result; the cached
                // callback only logs, so the ad is handed over as soon as it loads.
                ad.loadAd(adSlot, object : GMInterstitialFullAdLoadCallback {
                    override fun onInterstitialFullLoadFail(adError: AdError) {
                        logError(
                            AdErrorFormatter.formatError(
                                adError,
                                "onInterstitialFullLoadFail ${session.settings.activityHolder}"
                            )
                        )
                        // Null tells the caller that nothing loaded.
                        onLoaded(null)
                    }

                    override fun onInterstitialFullAdLoad() {
                        onLoaded(ad)
                    }

                    override fun onInterstitialFullCached() {
                        logDebug("onInterstitialFullCached")
                    }
                })
            })
        }

    override fun createShower(): (Activity, GMInterstitialFullAd, (Boolean) -> Unit) -> Unit =
        { activity, interstitialAd, onShower ->
            if (!interstitialAd.isReady) {
                logDebug("mGMInterstitialFullAd is not ready")
                onShower(false)
            } else {
                // The listener is set before showAd so that no show, fail or close event is
                // missed.
                interstitialAd.setAdInterstitialFullListener(object :
                    GMInterstitialFullAdListener {
                    override fun onInterstitialFullClick() {
                        logDebug("onInterstitialFullClick")
                    }

                    override fun onInterstitialFullShow() {
                        logDebug("onInterstitialFullShow")
                    }

                    override fun onInterstitialFullShowFail(adError: AdError) {
                        logError(AdErrorFormatter.formatError(adError, "onInterstitialFullShowFail"))
                        // Reports false on a show failure.
                        onShower(false)
                    }

                    override fun onInterstitialFullClosed() {
                        logDebug("onInterstitialFullClosed")
                        // True is reported only on close, so the caller resumes after the user
                        // dismisses the ad, not when it appears.
                        onShower(true)
                    }

                    override fun onAdOpened() {
                        logDebug("onAdOpened")
                    }

                    override fun onAdLeftApplication() {
                        logDebug("onAdLeftApplication")
                    }

                    override fun onVideoComplete() {
                        logDebug("onVideoComplete")
                    }

                    override fun onVideoError() {
                        logDebug("onVideoError")
                    }

                    override fun onSkippedVideo() {
                        logDebug("onSkippedVideo")
                    }

                    override fun onRewardVerify(rewardItem: RewardItem) {
                        logDebug("onRewardVerify")
                    }
                })
                interstitialAd.showAd(activity)
            }
        }
}
