/*
 * Checks, for one request time, whether a splash ad is ready: it logs timing steps, starts the
 * freeze load, then needs a stored ad configuration and a loaded ad.
 */
package ads

import java.util.concurrent.atomic.AtomicReference

class SplashReadyCheck(
    private val total: AtomicReference<Long?>,
    private val bootCount: Int,
    private val key: String
) : Function1<Long, Boolean> {

    override fun invoke(requestTime: Long): Boolean {
        AdManager.SplashLoadHandler.logTiming(total, requestTime, "configure load start")
        AdManager.SplashLoadHandler.loadSplashFreeze(bootCount, key)
        return if (AdManager.configStore.getString("app_ad_configure", "").isEmpty()) {
            AdManager.SplashLoadHandler.logTiming(total, requestTime, "configure not ready")
            false
        } else {
            AdManager.SplashLoadHandler.logTiming(total, requestTime, "configure loaded")
            // A loaded fullscreen ad is enough on its own, but a loaded interstitial counts only
            // when the region is allowed, since && binds tighter than ||.
            AdManager.adMgr.fullscreenLoader.isLoaded
                    || AdManager.adMgr.interstitialLoader.isLoaded && AdManager.isRegionAllowed
        }
    }
}
