/*
 * Supplies the base loader's hooks for a GMRewardAd: readiness, destruction, loading and showing.
 * Loading waits on runAfterConfigLoaded, then requests the ad under the remote config's reward id
 * and answers null on failure. Showing reports through its callback only when the ad is closed.
 */
package app.ad.msdk

import android.app.Activity
import ads2.CachedAdLoader
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback

/** The rewarded video of the GroMore facade: shown, it answers whether the reward was granted. */
class RewardedAdProvider : CachedAdLoader<GMRewardAd>() {
    override fun isReady(ad: GMRewardAd?): Boolean = ad?.isReady == true

    override fun createDestroyer(): (GMRewardAd) -> Unit = { it.destroy() }

    override fun createLoader(): (Activity, (GMRewardAd?) -> Unit) -> Unit =
        { activity, onLoaded ->
            AdSdkInitializer.runAfterConfigLoaded({ onLoaded(null) }, {
                val ad = GMRewardAd(activity, session.settings.configStore.getRewardId())
                ad.loadAd(object : GMRewardedAdLoadCallback {
                    override fun onRewardVideoLoadFail(adError: AdError) {
                        logError(AdErrorFormatter.formatError(adError, "onRewardVideoLoadFail"))
                        onLoaded(null)
                    }

                    override fun onRewardVideoAdLoad() {
                        onLoaded(ad)
                    }
                })
            })
        }

    override fun createShower(): (Activity, GMRewardAd, (Boolean) -> Unit) -> Unit =
        { activity, ad, onShower ->
            var rewarded = false
            ad.setRewardAdListener(object : GMRewardedAdListener {
                override fun onRewardedAdShow() {
                    logDebug("onRewardedAdShow")
                }

                override fun onRewardVerify(rewardItem: RewardItem) {
                    rewarded = rewardItem.rewardVerify()
                }

                override fun onRewardedAdClosed() {
                    // The result is delivered on close, not at verification, so the caller
                    // continues only after the ad is gone.
                    onShower(rewarded)
                }
            })
            ad.showRewardAd(activity)
        }
}
