/*
 * Sets up the mediation ad SDK and exposes the ad loaders the rest of the app reaches through
 * AdFacade. The companion holds a lazily created logger, an Android id lookup and a gate that runs
 * ad work only once the SDK has loaded its config. Calling init triggers a one-time lazy build of
 * the SDK config from configStore, a bundled JSON asset and AdManager flags. It then initializes
 * the SDK and returns this same object. Activity callbacks keep activityHolder pointing at the
 * most recent activity that was resumed or saved its state.
 */
package app.ad.msdk

import ads.AdManager
import ads.AssetLoader
import ads.CurrentActivityHolder
import ads.isFeatureEnabled
import ads2.AdFacade
import ads2.CachedAdLoader
import ads2.ConfigStore
import ads2.LoggerFactory
import ads2.parseJsonMap
import ads2.repeat
import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMPangleOption
import com.bytedance.msdk.api.v2.GMPrivacyConfig

class AdSdkInitializer : AdFacade {
    companion object SdkHelper {
        private val logger =
            LoggerFactory.createLogger("go_more_process|TTMediationSDK|ad_holder|====================================")

        /**
         * If the lookup throws, prints the stack trace and returns null.
         */
        fun getAndroidId(ctx: Context): String? {
            return try {
                Settings.System.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun getLogHelper() = logger.value

        /**
         * Neither waits nor retries: when config is not loaded yet, only onLoading runs and
         * runnable is dropped, so callers must treat onLoading as the result for that attempt.
         */
        fun runAfterConfigLoaded(
            onLoading: Function0<Unit>,
            runnable: Function0<Unit>
        ) {
            if (GMMediationAdSdk.configLoadSuccess()) {
                getLogHelper().logDebug { "runAfterConfigLoadSuccess initialize success" }
                runnable()
            } else {
                getLogHelper().logDebug { "runAfterConfigLoadSuccess initialize process" }
                onLoading()
            }
        }

    }

    private val appHolder: Lazy<Application> = LoggerFactory.createAppHolder()

    override val configStore = ConfigStore()

    fun getApp() = appHolder.value

    override val activityHolder = CurrentActivityHolder()

    /**
     * The id is passed as a lambda that BannerAdHolder calls inside each load, so it is read at
     * load time rather than when this field is built.
     */
    override val splashLoader = BannerAdHolder(4) { configStore.getBannerId() }

    override val interstitialLoader = InterstitialFullProvider()

    override val rewardedLoader = RewardedAdProvider()

    override val nativeLoaders: ArrayList<CachedAdLoader<*>> =
        ArrayList<CachedAdLoader<*>>().apply { repeat(2) { add(NativeAdProvider { configStore.getFeedId() }) } }

    override val bannerLoaders: ArrayList<CachedAdLoader<*>> =
        ArrayList<CachedAdLoader<*>>().apply { repeat(2) { add(NativeAdProvider { configStore.getListId() }) } }

    override val adLoaders: ArrayList<CachedAdLoader<*>> =
        ArrayList<CachedAdLoader<*>>().apply { repeat(2) { add(NativeAdProvider { configStore.getSettingId() }) } }

    override val fullscreenLoader = SplashAdProvider()

    /**
     * Runs only on first access; later init calls get the same result without initializing the SDK
     * again.
     */
    private val initializer by lazy {
        val customConfig = AssetLoader().apply { setPath("json/site_config") }.readAsset(null)
        getLogHelper().logDebug { "initialize ad $configStore customLocalConfig=$customConfig" }
        val config = GMAdConfig.Builder()
            .setAppId(configStore.getAppId())
            .setAppName(configStore.getAppName())
            .also {
                // A blank asset leaves the SDK's custom local config unset.
                if (!customConfig.isBlank()) {
                    getLogHelper().logDebug { "customLocalConfig settled" }
                    it.setCustomLocalConfig(parseJsonMap(customConfig))
                }
            }
            .setPublisherDid(getAndroidId(getApp().applicationContext) ?: "")
            .setDebug(isFeatureEnabled())
            .setPrivacyConfig(object : GMPrivacyConfig() {
                // This is an override method, so AdManager.isPersonalizedEnabled is read on every
                // call and later changes to that flag are seen.
                override fun isLimitPersonalAds(): Boolean = !AdManager.isPersonalizedEnabled
            })
            .setPangleOption(
                GMPangleOption.Builder()
                    .also {
                        if (AdManager.isRegionRestricted) it.setDirectDownloadNetworkType(2)
                    }
                    .setTitleBarTheme(1)
                    .build()
            ).build()
        GMMediationAdSdk.initialize(getApp().applicationContext, config)
        this
    }

    override fun init(application: Application): AdFacade = initializer

    override fun onActivityCreated(activity: Activity) {
    }


    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Only resume and save-state update activityHolder; the other callbacks leave it as it is.
     */
    override fun onActivityResumed(activity: Activity) {
        activityHolder.setActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveState(activity: Activity) {
        activityHolder.setActivity(activity)
    }

    override fun onActivityPreDestroy(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
