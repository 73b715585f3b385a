package ads

import java.util.concurrent.atomic.AtomicReference

class SplashReadyCheck(
    private val startTime: AtomicReference<Long?>,
    private val code: Int,
    private val message: String
) : Function1<Long, Boolean> {

    override fun invoke(requestTime: Long): Boolean {
        SplashConfigWaiter.logWithMessage(startTime, requestTime, "configure load start")
        SplashLoadHandler.loadSplash(code, message)
        return if (AdManager.configStore.getString("app_ad_configure", "").isEmpty()) {
            SplashConfigWaiter.logWithMessage(startTime, requestTime, "configure not ready")
            false
        } else {
            SplashConfigWaiter.logLoadState(startTime, requestTime)
            AdManager.adMgr.fullscreenLoader.isLoaded()
                    || AdManager.adMgr.interstitialLoader.isLoaded() && AdManager.isRegionAllowed
        }
    }
}
