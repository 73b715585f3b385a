package ads

import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AdManager {

    private object DateStampProvider : () -> String {
        override fun invoke(): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            return sdf.format(System.currentTimeMillis())
        }
    }

    class SplashLoadHandler(
        private val callbackA: (Boolean) -> Unit,
        private val key: String,
        private val callbackB: (Boolean) -> Unit,
        private val container: android.view.ViewGroup
    ) : (Boolean, Int) -> Unit {
        override fun invoke(loaded: Boolean, bootCount: Int) {
            if (!loaded) {
                logger.logDebug { "showSplash load fail" }
                callbackA.invoke(false)
            } else {
                GlobalScope.launch {
                    val total = AtomicReference<Long?>().apply { set(getLongParam(getSplashTimeOutKey())) }
                    runWhile(total.get()!!, 200L, SplashReadyCheck(total, bootCount, key)) { b, t ->
                            afterAdShown()
                            callbackB(b)
                            logLoadStateDetail(total, t)

                            if (adMgr.splashAd().isLoaded()) {
                                adMgr.splashAd()
                                    .withCallback { container }
                                    .showAd(key) {
                                        callbackA(it)
                                        afterAdShown(true)
                                    }
                                logger.logDebug { "showSplash splash mode bootCount=$bootCount" }
                            } else if (isRegionAllowed() && adMgr.cpAd().isLoaded()) {
                                adMgr.cpAd().showAd(key) {
                                    callbackA(it)
                                    afterAdShown(true)
                                }
                                logger.logDebug { "showSplash cp mode bootCount=$bootCount" }
                            } else {
                                resetSplashFreeze()
                                callbackA(false)
                                logger.logDebug { "showSplash splash fail, out time bootCount=$bootCount" }
                            }
                        }
                }
            }
        }

        private fun logLoadStateDetail(total: AtomicReference<Long?>, t: Long) {
            val state = "SpLoaded=" + adMgr.splashAd().isLoaded() + " CpLoaded=" + adMgr.cpAd().isLoaded()
            logTiming(total, t, state)
        }

        companion object {
            internal fun loadSplashFreeze(bootCount: Int, key: String) {
                runThenFreezeCounted("show splash loadAD freeze key", 1L) {
                    if (bootCount > 0) {
                        if (isRegionAllowed()) adMgr.cpAd().loadAd(key) {}
                    }
                    adMgr.splashAd().loadAd(key) {}
                }
            }

            internal fun logTiming(total: AtomicReference<Long?>, t: Long, s: String) {
                logger.logDebug {
                    val totalSec = total.get()!! / 1000
                    val costSec = t / 1e3f
                    "showSplash totalSecond=$totalSec cost=${costSec}s $s"
                }
            }
        }
    }
}
