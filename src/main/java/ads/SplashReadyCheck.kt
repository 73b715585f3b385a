package ads

import java.util.concurrent.atomic.AtomicReference

class SplashReadyCheck(
    private val startTime: AtomicReference<Long?>,
    private val code: Int,
    private val message: String
) : Function1<Long, Boolean> {

    override fun invoke(requestTime: Long): Boolean {
        AdManager.SplashLoadHandler.logTiming(startTime, requestTime, "configure load start")
        AdManager.SplashLoadHandler.loadSplashFreeze(code, message)
        return if (AdManager.configStore.getString("app_ad_configure", "").isEmpty()) {
            AdManager.SplashLoadHandler.logTiming(startTime, requestTime, "configure not ready")
            false
        } else {
            AdManager.SplashLoadHandler.logTiming(startTime, requestTime, "configure loaded")
            AdManager.adMgr.fullscreenLoader.isLoaded
                    || AdManager.adMgr.interstitialLoader.isLoaded && AdManager.isRegionAllowed
        }
    }
}
