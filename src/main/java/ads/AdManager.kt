/*
 * Decides whether ads may show, reads tuning values from the "app_ad_param" JSON, and rotates
 * through native ad loaders. Interstitial and splash shows share the freeze key
 * "SplashAndCpFreezyKey". runWithSplashFreeze reports success only when runThenFreezeCounted
 * returns true for that key. afterAdShown clears the key and, after a real show, runs the freeze
 * again, so the gap counts from that show. Interstitials also need the weighted showCount to reach
 * minAdGap. Splash display goes through SplashLoadHandler, which polls on a coroutine up to a
 * timeout and then picks the fullscreen loader, the interstitial loader, or failure.
 */
package ads

import ads2.CachedAdLoader
import ads2.JsonUtils
import ads2.LoggerFactory
import android.content.Context
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import ads2.repeat
import ads2.runIfTrue


@Suppress("MemberVisibilityCanBePrivate")
object AdManager {
    val configStore by LoggerFactory.lazyConfigStore()
    val adMgr by LoggerFactory.lazyAdMgr()
    val logger by LoggerFactory.lazyLogger("mandi_ad")
    private val calendar by lazy { Calendar.getInstance() }
    /**
     * Holds the last "app_ad_configure" string that isAdEnabled read; only isAdEnabled writes it.
     */
    private var adConfig = ""
    /**
     * When non-null, isAdEnabled returns false before any other check.
     */
    var adForbidReason: String? = null
        private set
    /**
     * Key names inside the app_ad_param JSON; buildAdParamJson supplies their defaults.
     */
    private val fullAdShowGapKey = "full_ad_show_gap"
    val splashTimeOutKey = "splash_time_out"
    private val rewardCoolDownKey = "reward_cool_down"
    private val destroyAdOnDisposeKey = "destory_ad_onDispose"
    private val preloadOnBootKey = "param_preload_on_boot"

    private val screenWidthDp by lazy { getScreenWidthDp(AssetLoader.getApp()) }
    /**
     * Computed once on first access, so later width changes are not reflected. Example: a 1080 px
     * wide screen at density 3.0 gives 360.5 from getScreenWidthDp, and 336.5 here.
     */
    val contentWidthDp by lazy {
        getScreenWidthDp(AssetLoader.getApp()) - 24
    }

    /**
     * Sum of the weights passed to showFullAd, compared against minAdGap. Example: with weight 3,
     * the fourth call reaches 12 and is the first to try a show.
     */
    private var showCount = 0
    private var minAdGap = 10
    /**
     * The supplier is invoked on each nextNativeAd call, so every pool reads adMgr's current
     * loader list rather than a snapshot.
     */
    var commonMode = NativeAdPool("common mode").apply { nativesSupplier = { adMgr.bannerLoaders } }
        private set
    var bannerMode = NativeAdPool("banner mode").apply { nativesSupplier = { adMgr.nativeLoaders } }
        private set
    private var selfMode = NativeAdPool("self mode").apply { nativesSupplier = { adMgr.adLoaders } }
    /**
     * Today's date as yyyy-MM-dd, fixed on first access, so a process that runs past midnight
     * keeps the first day's value.
     */
    val defaultPlacement: String by lazy(DateStampProvider)

    val isPersonalizedEnabled get() = store.getBoolean("personal_enable", true)

    /**
     * In restricted regions the gap is fixed at 20; otherwise it comes from full_ad_show_gap
     * (default 1). The gap is multiplied by 60 before it is passed on, so the default gives 60 and
     * a restricted region gives 1200.
     */
    fun runWithSplashFreeze(run: (showSuccess: Boolean, code: Int) -> Unit) {
        var counter = 0
        val gap = if (isRegionRestricted) 20 else fullAdShowGapKey.getIntParam()
        logger.logDebug { "runFullAdFreezy gap = $gap" }
        // counter changes only if the block runs; otherwise the callback receives 0 as the count.
        run(runThenFreezeCounted("SplashAndCpFreezyKey", gap * 60L) {counter = it; true} == true, counter)
    }

    /**
     * In restricted regions this returns false before showCount changes, so those calls do not
     * count toward minAdGap.
     */
    fun showFullAd(place: String, weight: Int, onShow: (Boolean) -> Unit) {
        if (isRegionRestricted) {
            onShow(false)
            return
        }
        showCount += weight
        if (showCount >= minAdGap) {
            runWithSplashFreeze { showSuccess, _ ->
                if (showSuccess) {
                    // The result is forwarded, and afterAdShown then resets the shared freeze,
                    // re-arming it only when an ad really showed.
                    adMgr.interstitialLoader.showIfCached(place) {
                        onShow(it)
                        afterAdShown(it)
                    }
                } else {
                    onShow(false)
                }
            }
        } else {
            onShow(false)
            adMgr.interstitialLoader.logDebug("show fail : ENEAGE:$showCount < $minAdGap")
            // Below the threshold nothing is shown, but a preload is started so a later call that
            // reaches minAdGap can find an ad in the cache.
            adMgr.interstitialLoader.preload(place)
        }
    }

    /**
     * Checks run in this order: forbid reason, then ads2.AdManager readiness, then the stored
     * flag, then the version blacklist, and finally the time window. Any true result is persisted,
     * so for other adMgr types later calls stop at the stored flag.
     */
    val isAdEnabled: Boolean
        get() {
            if (adForbidReason != null) {
                logger.logDebug { "adEnable false mAdForbidReason=$adForbidReason" }
                return false
            }

            var adEnable = store.getBoolean("ad_enable", false)
            if (adMgr is ads2.AdManager) {
                adEnable = (adMgr as ads2.AdManager).isReady
                logAdEnable("mAd is ads2.AdManager, $adEnable")

            } else if (adEnable) {
                logAdEnable("has enabled, true")
            } else {
                adConfig = configStore.getString("app_ad_configure", "")
                if (adConfig.isEmpty()) {
                    adEnable = false
                    logAdEnable("mAd _adConfig.isEmpty, false")
                } else {
                    logAdEnable("_adConfig=$adConfig" + "  appversion=" + AppInfo.getVersionName())
                    // Uses a substring match on the version name. Example: the config "1.2.0" also
                    // disables version "1.2", because "1.2.0" contains "1.2".
                    adEnable = !adConfig.contains(AppInfo.getVersionName())
                }
            }
            if (!adEnable) {
                // Fallback window for key "ad_enable_duration" with 1 * 60 * 60 = 3600.
                adEnable = isAllowedWithin("ad_enable_duration", 1 * 60L * 60L)
            }
            adEnable.runIfTrue {
                store.putBoolean("ad_enable", true)
            }
            return adEnable
        }

    private fun logAdEnable(s: String) {
        logger.logDebug { "adEnable $s" }
    }

    /*** 显示激励广告 */
    fun showRewardAd(place: String, onShow: (Boolean) -> Unit) {
        // No isAdEnabled or showCount check is made here. Only the shared splash freeze is updated
        // afterwards.
        adMgr.rewardedLoader.show(place) {
            logger.logDebug { "RewardAD showReward CALLBACK $it" }
            onShow(it)
            afterAdShown(it)
        }
    }

    fun showSplashAd(place: String, viewGroup: ViewGroup, onloaded: (Boolean) -> Unit, onCompelete: (Boolean) -> Unit) {
        // The handler receives the freeze result and the count from runWithSplashFreeze.
        runWithSplashFreeze(SplashLoadHandler(onCompelete, place, onloaded, viewGroup))
    }

    fun resetSplashFreeze() {
        unfreeze("SplashAndCpFreezyKey")
    }

    fun getSplashFreezeTime() = getFreezeDuration("SplashAndCpFreezyKey")


    /**
     * True for any channel other than HUAWEI. For HUAWEI it is true only when
     * isEnabledAfterHours(6) is true. The value is re-evaluated on every read.
     */
    val isRegionAllowed: Boolean get() {
        var regionEnable = false
        val isHuawei = AppInfo.isChannel(Channel.HUAWEI)
        if (isEnabledAfterHours(6)) {
            regionEnable = true
        } else if (!isHuawei) {
            regionEnable = true
        }
        return regionEnable
    }

    val isRegionRestricted: Boolean get() = !isRegionAllowed

    /**
     * The key is always cleared first. A failed show leaves it cleared, so the next attempt is not
     * blocked; a real show starts a new gap.
     */
    fun afterAdShown(shown: Boolean) {
        resetSplashFreeze()
        if (shown) {
            runWithSplashFreeze { _, _ -> }
        }
    }

    /**
     * Rebuilds and re-parses the parameter JSON on every call. Any exception thrown while parsing
     * or looking up the key leaves the default in place.
     */
    fun String.getParam(default: String = ""): String {
        var result: String = default
        runCatching {
            result = JsonUtils.getString(JsonUtils.toJsonObject(buildAdParamJson()), this)
        }
        return result
    }

    /**
     * false值判定比较特殊 缺省保底处理
     */
    fun String.getIntParam() = getParam().toIntOrNull() ?: 0

    /**
     * A missing or non-numeric value gives 0L. Example: the default splash_time_out "5000" gives
     * 5000L.
     */
    fun String.getLongParam() = getParam().toLongOrNull() ?: 0L

    /**
     * Only an exact 1 counts as true. A value such as "true" parses to null and becomes 0, so it
     * reads as false.
     */
    val String.isParamTrue get() = getIntParam() == 1


    /**
     * 读取 app_ad_param，缺省时使用默认值拼接的json
     */
    fun buildAdParamJson(): String {
        // These defaults are used only as the fallback of configStore.getString. A stored
        // app_ad_param replaces the whole object, and keys it lacks are not filled in from here.
        val jo = JSONObject()
        jo.put(fullAdShowGapKey, 1)
        jo.put(rewardCoolDownKey, 2)
        jo.put(splashTimeOutKey, 5000)
        jo.put(preloadOnBootKey, 1)
        jo.put(destroyAdOnDisposeKey, 0)
        val appAdParam = configStore.getString("app_ad_param", jo.toString())
        logger.logDebug { "app_ad_param = $appAdParam" }
        logger.logDebug { "app_ad_param_def = $jo" }
        return appAdParam
    }

    fun getScreenWidthDp(context: Context): Float {
        val density = context.resources.displayMetrics.density
        // A density of 0 or below is treated as 1. The 0.5 is added to the Float and not
        // truncated, so 1080 px at 3.0 gives 360.5.
        return context.resources.displayMetrics.widthPixels / (if (density <= 0f) 1f else density) + 0.5f
    }

    /**
     * The default comes from param_preload_on_boot, which is 1 unless configured otherwise. Asking
     * each pool for an ad triggers its loads.
     */
    fun preloadNatives(isPreload: Boolean = preloadOnBootKey.isParamTrue) {
        if (isPreload) {
            bannerMode.nextNativeAd("preloadOnBoot native Banner")
            commonMode.nextNativeAd("preloadOnBoot native")
        }
    }


    /**
     * Hands out native loaders from its supplier's list in rotation, preferring ones already
     * loaded.
     */
    class NativeAdPool(private val nativeType: String) {
        private var currentIndex = 0
        var nativesSupplier: () -> ArrayList<CachedAdLoader<*>> = { arrayListOf() }
        fun nextNativeAd(place: String, onloaded: (Boolean) -> Unit = {}): CachedAdLoader<*> {
            val oldPos = currentIndex
            val nativeAds = nativesSupplier()
            // Load requests for every loader in the list go through a freeze key specific to this
            // pool, with gap 1L.
            runThenFreezeCounted("AdConfigure.native $nativeType", 1L) { _ ->
                nativeAds.forEach {
                    it.load("$place[ad configure native cache]") {
                        onloaded(it)
                    }
                }
            }
            // 从上次位置之后查找第一个已加载的广告
            for (i in oldPos + 1..<nativeAds.size * 2) {
                // The scan starts just past the previous position and wraps. Example: with size 3
                // and oldPos 0, i runs 1..5, giving indices 1, 2, 0, 1, 2. If nothing is loaded,
                // currentIndex stays unchanged and that loader is returned anyway.
                val index = i % nativeAds.size
                if (nativeAds[index].isLoaded) {
                    currentIndex = index
                    break
                }
            }
            val nativeAd = nativeAds[currentIndex]
            var info = "$currentIndex : "
            currentIndex += 1
            // Advances and wraps the position so the next call starts its scan further on.
            currentIndex %= nativeAds.size
            // Appends each loader's loaded state, giving text such as "1 : [true][false][true]".
            repeat(nativeAds.size) {
                info += "[" + nativeAds[it].isLoaded + "]"
            }
            nativeAd.logDebug("get native ad.$nativeType" + "_" + place + " " + info + "  ")
            return nativeAd
        }
    }


    /**
     * Creates a formatter on each call and formats with the device's default time zone.
     */
    private object DateStampProvider : () -> String {
        override fun invoke(): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            return sdf.format(System.currentTimeMillis())
        }
    }

    /**
     * Runs after the splash freeze check and decides which full-screen ad to show as the splash.
     */
    class SplashLoadHandler(
        private val onComplete: (Boolean) -> Unit,
        private val key: String,
        private val onLoaded: (Boolean) -> Unit,
        private val container: android.view.ViewGroup
    ) : (Boolean, Int) -> Unit {
        override fun invoke(loaded: Boolean, bootCount: Int) {
            // On failure only onComplete(false) is called; onLoaded is not.
            if (!loaded) {
                logger.logDebug { "showSplash load fail" }
                onComplete.invoke(false)
            } else {
                GlobalScope.launch {
                    // The timeout in milliseconds from splash_time_out, default 5000. getLongParam
                    // never returns null, so the later !! calls hold. The reference is shared with
                    // SplashReadyCheck and with logging.
                    val total = AtomicReference<Long?>().apply { set(splashTimeOutKey.getLongParam()) }
                    // Polls with interval 200L up to total. The callback receives a flag, which is
                    // forwarded to onLoaded, and an elapsed time t.
                    runWhile(total.get()!!, 200L, SplashReadyCheck(total, bootCount, key)) { b, t ->
                            afterAdShown(false)
                            onLoaded(b)
                            logLoadStateDetail(total, t)

                            // The fullscreen loader is preferred. The interstitial is a fallback
                            // only where the region is allowed. Otherwise the freeze is reset, so
                            // a timed-out splash does not use up the gap.
                            if (adMgr.fullscreenLoader.isLoaded) {
                                adMgr.fullscreenLoader
                                    .setContainerProvider { container }
                                    .show(key) {
                                        onComplete(it)
                                        afterAdShown(true)
                                    }
                                logger.logDebug { "showSplash splash mode bootCount=$bootCount" }
                            } else if (isRegionAllowed && adMgr.interstitialLoader.isLoaded) {
                                adMgr.interstitialLoader.show(key) {
                                    onComplete(it)
                                    afterAdShown(true)
                                }
                                logger.logDebug { "showSplash cp mode bootCount=$bootCount" }
                            } else {
                                resetSplashFreeze()
                                onComplete(false)
                                logger.logDebug { "showSplash splash fail, out time bootCount=$bootCount" }
                            }
                        }
                }
            }
        }

        private fun logLoadStateDetail(total: AtomicReference<Long?>, t: Long) {
            val state = "SpLoaded=" + adMgr.fullscreenLoader.isLoaded + " CpLoaded=" + adMgr.interstitialLoader.isLoaded
            logTiming(total, t, state)
        }

        companion object {
            /**
             * Uses its own freeze key with gap 1L. The interstitial is loaded only when bootCount
             * > 0 and the region is allowed; the fullscreen loader is always loaded.
             */
            internal fun loadSplashFreeze(bootCount: Int, key: String) {
                runThenFreezeCounted("show splash loadAD freeze key", 1L) {
                    if (bootCount > 0) {
                        if (isRegionAllowed) adMgr.interstitialLoader.load(key) {}
                    }
                    adMgr.fullscreenLoader.load(key) {}
                }
            }

            /**
             * Example: a total of 5000 gives totalSecond=5 by integer division, and t=1234 gives
             * cost=1.234s.
             */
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
