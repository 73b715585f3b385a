/*
 * Backs the app's AdManager with the mediation SDK: it holds a slot object for each ad format and
 * configures the SDK exactly once. The banner and native slots get lambdas that read placement ids
 * from mAdKeyInfo when invoked, so they see whatever key info is current at that moment. Calling
 * initialize forces a lazy block that builds the Pangle option and reads an optional local config
 * asset. That block then sets the app id, name, device id, debug flag and privacy rule,
 * initializes the SDK and returns this manager. personalAds later swaps the privacy rule, and the
 * companion supplies the device id, a GDT option, a config-loaded gate and the shared logger.
 */
package com.velvono.common.ad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.provider.Settings
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMPangleOption
import com.bytedance.msdk.api.v2.GMPrivacyConfig
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption
import com.lanmetec.component.AdKeyInfo
import com.lanmetec.component.AdManager
import com.lanmetec.component.AdSlotFactory
import com.lanmetec.component.AppEnv
import com.lanmetec.component.ConfigParser
import com.lanmetec.component.FullScreenAdSlot
import com.lanmetec.component.Logger
import com.lanmetec.component.NativeAdSlot
import com.lanmetec.component.ViewAdSlot
import f3.ActivityHolder
import f3.AdPrefs
import f3.AssetReader
import f3.BuildFlags
import java.util.ArrayList

class GoMoreAdMgr : AdManager {
    override var mAdKeyInfo: AdKeyInfo = AdKeyInfo()
    override var mActivityHolder: ActivityHolder = ActivityHolder()

    override var banner: ViewAdSlot<*> = BannerAD(4) {
        mAdKeyInfo.bannerPosId()
    }
    override var interstitial: FullScreenAdSlot<*> = InterstitialAD()
    override var reward: FullScreenAdSlot<*> = RewardAD()
    /**
     * Each block passed to AdSlotFactory.fill adds one slot per call, and every slot's id lambda
     * reads the current mAdKeyInfo.
     */
    override var native: ArrayList<NativeAdSlot<*>> = arrayListOf<NativeAdSlot<*>>().apply {
        AdSlotFactory.fill(2) {
            add(NativeAD(){
                mAdKeyInfo.nativePosId()
            })
        }
    }
    override var nativeBanner: ArrayList<NativeAdSlot<*>> = arrayListOf<NativeAdSlot<*>>().apply {
        AdSlotFactory.fill(2) {
            add(NativeAD(){
                mAdKeyInfo.nativeBannerPosId()
            })
        }
    }
    override var nativeSelfRendering: ArrayList<NativeAdSlot<*>> = arrayListOf<NativeAdSlot<*>>().apply {
        AdSlotFactory.fill(2) {
            add(NativeADSelfRendering(){
                mAdKeyInfo.nativeSelfRenderingPosId()
            })
        }
    }
    override var splash: ViewAdSlot<*> = SplashAD()
    val mApp: Application by AppEnv.c()

    // SDK 只初始化一次
    private val initOnce: GoMoreAdMgr by lazy {
        val pangleOption = GMPangleOption.Builder().apply {
            // 允许直接下载的网络条件
            if (AdPrefs.isDirectDownloadNetwork()) {
                setDirectDownloadNetworkType(2)
            }
            setTitleBarTheme(1)
        }.build()
        val adConfig = GMAdConfig.Builder().apply {
            val init = AssetReader().apply {
                setPath("json/site_config")
            }.read(null)
            mL.logD { "initialize ad $mAdKeyInfo customLocalConfig=$init" }
            // mAdKeyInfo must hold the real app id and name before the first initialize, since
            // they are captured only here.
            setAppId(mAdKeyInfo.appId())
            setAppName(mAdKeyInfo.appName())
            // An empty or whitespace-only asset skips setCustomLocalConfig, so the SDK uses no
            // custom local config.
            if (!init.isBlank()) {
                mL.logD { "customLocalConfig settled" }
                setCustomLocalConfig(ConfigParser.parse(init))
            }
            // A null device id becomes an empty string, so setPublisherDid always receives a
            // value.
            setPublisherDid(getAndroidId(mApp.applicationContext) ?: "")
            setDebug(BuildFlags.isDebug)
            // The override consults AdPrefs each time the SDK calls it instead of capturing a
            // value at build time.
            setPrivacyConfig(object : GMPrivacyConfig() {
                override fun isLimitPersonalAds(): Boolean {
                    // 返回false，表示SDK将会根据策略选择是否请求个性化广告
                    // 返回true，表示SDK将会请求非个性化广告
                    return !AdPrefs.isPersonalAdsAllowed()
                }
            })
            setPangleOption(pangleOption)
        }.build()
        // The SDK init call is made before the lazy returns, so every caller of initialize gets a
        // manager whose SDK setup has been started.
        GMMediationAdSdk.initialize(mApp.applicationContext, adConfig)
        this@GoMoreAdMgr
    }

    /**
     * Returns the same instance on every call; the SDK setup takes its context from mApp.
     */
    override fun initialize(application: Application): AdManager {
        return initOnce
    }

    /**
     * Replaces the AdPrefs-backed rule with a fixed answer; for example, personalAds(false) makes
     * isLimitPersonalAds return true, so only non-personalized ads are requested.
     */
    override fun personalAds(enable: Boolean) {
        GMMediationAdSdk.updatePrivacyConfig(object : GMPrivacyConfig() {
            override fun isLimitPersonalAds(): Boolean {
                // 返回false，表示SDK将会根据策略选择是否请求个性化广告
                // 返回true，表示SDK将会请求非个性化广告
                return !enable
            }
        })
    }

    companion object {
        /**
         * Returns null instead of throwing when the lookup fails, after printing the stack trace.
         */
        fun getAndroidId(context: Context): String? {
            return try {
                Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun getGDTOption(): GMAdSlotGDTOption {
            return GMAdOptionUtil.getGMAdSlotGDTOption()
                .setDownAPPConfirmPolicy(0)
                .build()
        }

        /**
         * Nothing waits or retries here: while the config is not loaded, only onLoading runs and
         * runnable is dropped, so the caller must call again later.
         */
        fun runAfterConfigLoadSuccess(onLoading: () -> Unit, runnable: () -> Unit) {
            if (GMMediationAdSdk.configLoadSuccess()) {
                mL.logD { "runAfterConfigLoadSuccess initialize success" }
                runnable()
            } else {
                mL.logD { "runAfterConfigLoadSuccess initialize process" }
                onLoading()
            }
        }

        /**
         * Logger used by initialization and the config gate; messages are passed as lambdas.
         */
        val mL: Logger by AppEnv.e("go_more_process|TTMediationSDK|ad_holder|====================================")
    }

    override fun onActivityRestart(activity: Activity) {
    }

    /**
     * Only creation does anything, registering the activity with mActivityHolder; the other
     * lifecycle callbacks are empty.
     */
    override fun onActivityCreate(activity: Activity) {
        mActivityHolder.attach(activity)
    }

    override fun onActivityStart(activity: Activity) {
    }

    override fun onActivityResume(activity: Activity) {
    }

    override fun onActivityPause(activity: Activity) {
    }

    override fun onActivityStop(activity: Activity) {
    }

    override fun onActivityDestroy(activity: Activity) {
    }

    override fun onActivityBackpress(activity: Activity) {
    }
}
