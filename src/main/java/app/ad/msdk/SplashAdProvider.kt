/*
 * Supplies the base controller's hooks for a GMSplashAd. The ad is loaded under the remote
 * config's splash id once runAfterConfigLoaded allows it, then shown in the container that
 * getContainer returns. Showing reports false at once when there is no container, and true when
 * the ad is dismissed.
 */
package app.ad.msdk

import android.app.Activity
import ads2.ViewAdController
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback

/** The splash ad of the GroMore facade: shown in the container it is given, done when dismissed. */
class SplashAdProvider : ViewAdController<GMSplashAd>() {
    override fun isReady(ad: GMSplashAd?): Boolean = ad?.isReady == true

    override fun createDestroyer(): (GMSplashAd) -> Unit = { it.destroy() }

    override fun createLoader(): (Activity, (GMSplashAd?) -> Unit) -> Unit =
        { activity, onLoaded ->
            AdSdkInitializer.runAfterConfigLoaded({ onLoaded(null) }, {
                // Created with the activity the loader was given; a load failure is logged and
                // answered with null.
                val ad = GMSplashAd(activity, session.settings.configStore.getSplashId())
                ad.loadAd(object : GMSplashAdLoadCallback {
                    override fun onSplashAdLoadFail(adError: AdError) {
                        logError(AdErrorFormatter.formatError(adError, "onSplashAdLoadFail"))
                        onLoaded(null)
                    }

                    override fun onSplashAdLoadSuccess() {
                        onLoaded(ad)
                    }
                })
            })
        }

    override fun createShower(): (Activity, GMSplashAd, (Boolean) -> Unit) -> Unit =
        { _, ad, onShower ->
            val container = getContainer()
            if (container == null) {
                onShower(false)
            } else {
                ad.setAdSplashListener(object : GMSplashAdListener {
                    override fun onAdShow() {
                        logDebug("onSplashAdShow")
                    }

                    override fun onAdDismiss() {
                        onShower(true)
                    }
                })
                // The listener is set before showAd so the dismiss callback cannot be missed.
                ad.showAd(container)
            }
        }
}
