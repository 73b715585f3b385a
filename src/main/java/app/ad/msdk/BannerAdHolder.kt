/*
 * Loads and shows a mediation banner ad of a fixed size for ViewAdController. The slot id comes
 * from calling bannerId on every load. Loading hands the ad to the callback, or null when SDK
 * config is not loaded yet or the load fails.
 */
package app.ad.msdk

import android.app.Activity
import ads2.ViewAdController
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner

class BannerAdHolder(
    val bannerSize: Int,
    val bannerId: Function0<String>
) : ViewAdController<GMBannerAd>() {

    override fun isReady(ad: GMBannerAd?): Boolean = ad != null && ad.isReady

    override fun createDestroyer(): Function1<GMBannerAd, Unit> = { ad -> ad.destroy() }

    override fun createLoader(): Function2<Activity, Function1<GMBannerAd?, Unit>, Unit> =
        { activity, callback ->
            AdSdkInitializer.runAfterConfigLoaded(
                onLoading = { callback(null) },
                runnable = {
                    val ad = GMBannerAd(activity, bannerId())
                    val slot = GMAdSlotBanner.Builder()
                        .setBannerSize(bannerSize)
                        .setAllowShowCloseBtn(true)
                        .build()
                    ad.loadAd(slot, object : GMBannerAdLoadCallback {
                        override fun onAdFailedToLoad(adError: AdError) {
                            // The failure is logged and then reported as null, the same result the
                            // not-yet-configured path gives.
                            logError(AdErrorFormatter.formatError(adError, "onAdFailedToLoad"))
                            callback(null)
                        }

                        override fun onAdLoaded() {
                            callback(ad)
                        }
                    })
                }
            )
        }

    /**
     * Shows the ad by attaching its banner view to the controller's container. Success is reported
     * at once, without waiting for any callback from the SDK.
     */
    override fun createShower(): Function3<Activity, GMBannerAd, Function1<Boolean, Unit>, Unit> =
        { _, ad, callback ->
            attachToContainer(ad.bannerView)
            callback(true)
        }
}
