/*
 * Supplies ad slots backed by the TTAdSdk (CSJ) SDK to the shared ad layer: getAdGroup maps an
 * AdType to a list of AdInfo entries, each carrying its own controller for loading, showing and
 * destroying. The app-open controller is built inline here, while the other formats delegate to
 * separate controller classes. The app-open load waits on mInitDelegate before any SDK request,
 * and that delegate's initializer configures, inits and starts the SDK.
 */
package com.velvono.common.ad

import android.app.Activity
import android.util.Size
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import config.AdConfig
import core.AdProvider
import core.AppEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.AdController
import model.AdFormat
import model.AdInfo
import model.AdObject
import model.AdResultCallback
import model.AdType
import org.json.JSONObject
import result.AdShowResult
import support.AdInitDelegate
import support.AdSettings
import support.ScreenUtils
import util.AdLogger
import util.AdViewUtils

object AdGoMoreFactory : AdProvider {
    private const val TAG = "AdGoMoreFactory"
    /**
     * Both load and show switch to the main thread; each creates its own AdResultCallback tagged
     * with the app-open log name.
     */
    private fun appOpen(id: String, key: String): AdInfo = AdInfo(
        id,
        AdFormat.APP_OPEN,
        key,
        0,
        object : AdController {
            private val log = "AdGoMoreFactoryAppOpen"

            override fun destroy(adObject: AdObject) {
                (adObject.ad as? TTNativeExpressAd)?.destroy()
            }

            // Suspends until the splash listener completes or fails the callback, then returns
            // whatever callBack.await yields as the loaded objects.
            override suspend fun load(activity: Activity, adInfo: AdInfo): List<AdObject> {
                return withContext(Dispatchers.Main) {
                    mInitDelegate.awaitInit(activity)
                    val size = ScreenUtils.screenSize()
                    val callBack = AdResultCallback(log, adInfo)
                    // The accepted image size is the full screen size from ScreenUtils, so the
                    // splash creative is requested at device resolution.
                    val adSlot = AdSlot.Builder().setCodeId(id).setImageAcceptedSize(size.width, size.height)
                        .build()
                    val adNative = TTAdSdk.getAdManager().createAdNative(activity)

                    // The trailing 3500 is the SDK load timeout in milliseconds; the success
                    // handler completes the callback only when the SDK passes a non-null ad.
                    adNative.loadSplashAd(
                        adSlot,
                        object : TTAdNative.CSJSplashAdListener {
                            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                                if (ad != null) {
                                    callBack.complete(ad)
                                }
                            }

                            override fun onSplashLoadFail(error: CSJAdError?) {
                                // Missing error details are replaced with code 0 and a default
                                // message so onError always receives values.
                                callBack.onError(error?.code ?: 0, error?.msg ?: "")
                            }

                            override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                            }

                            override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                            }

                        },
                        // load timeout in milliseconds
                        3500,
                    )

                    callBack.await()
                }
            }

            // Returns AdShowResult(false) at once when the object does not hold a CSJSplashAd;
            // otherwise attaches the splash view to the activity's content root and reports
            // success when that view exists.
            override suspend fun show(
                activity: Activity,
                adObject: AdObject,
                group: ViewGroup?,
            ): AdShowResult {
                return withContext(Dispatchers.Main) {
                    val csjSplashAd = adObject.ad as? CSJSplashAd
                        ?: return@withContext AdShowResult(false)
                    val splashView = csjSplashAd.splashView
                    val content = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content) // 获取 Activity 的根容器
                    val callBack = AdResultCallback(log, adObject.adInfo)
                    // The listener is set before the view is attached, so a close that fires right
                    // after attachment still reaches it.
                    csjSplashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                        override fun onSplashAdShow(ad: CSJSplashAd?) {
                        }

                        override fun onSplashAdClick(ad: CSJSplashAd?) {
                        }

                        // show has already returned by the time this runs; the completion goes to
                        // this callback, which show itself never awaits.
                        override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                            // 广告展示结束时向容器中移除广告
                            content.removeView(splashView)
                            callBack.complete(adObject.adInfo)
                        }
                    })
                    if (content != null) {
                        AdViewUtils.attach(content, splashView)
                    }
                    AdShowResult(splashView != null)
                }
            }
        },
    )

    var mCacheIndex = 0

    private fun banner(id: String, key: String) = AdInfo(
        id,
        AdFormat.BANNER,
        key, 0, AdGoMoreFactoryBannerController(id)
    )

    /**
     * getAdGroup passes the full screen size here, whereas native entries receive the caller's
     * size, which may be null.
     */
    private fun drawTemplate(id: String, key: String, size: Size) = AdInfo(
        id,
        AdFormat.BANNER,
        key, 0, AdGoMoreFactoryDrawTemplateController(id, size)
    )

    private fun interstitial(id: String, key: String) = AdInfo(
        id,
        AdFormat.INTERSTITIAL,
        key, 0, AdGoMoreFactoryInterstitialController(id)
    )

    private fun native(id: String, key: String, size: Size?) = AdInfo(
        id,
        AdFormat.BANNER,
        key, 0, AdGoMoreFactoryNativeController(size, id)
    )

    /**
     * Each supported type yields a one-element list; any other type yields an empty list. For
     * example, BIG_RECT and SMALL_RECT both use the native controller with the caller's size and
     * differ only in id and key.
     */
    override fun getAdGroup(type: AdType, size: Size?): List<AdInfo> {
        return when (type) {
            AdType.FULL_SCREEN_RECT -> {
                listOf(drawTemplate(AdConfig.drawTemplateId, "drawTemplate", ScreenUtils.screenSize()))
            }
            AdType.POP_UP -> {
                listOf(interstitial(AdConfig.interstitialId, "interstitial"))
            }
            AdType.APP_OPEN -> {
                listOf(appOpen(AdConfig.appOpenId, "app_open"))
            }
            AdType.BIG_RECT -> listOf(
                native(
                    AdConfig.bigRectId,
                    "big_rect", size
                )
            )

            AdType.SMALL_RECT -> listOf(
                native(
                    AdConfig.smallRectId,
                    "small_rect", size
                )
            )
            else -> listOf()
        }
    }

    /**
     * The debug flag is read once, when this delegate is created, not on each initializer run;
     * waits on the delegate are bounded by the 5-second timeout.
     */
    internal val mInitDelegate: AdInitDelegate = AdInitDelegate().apply {
        setTimeout(5_000L)
        setTag(TAG)
        val debug = AppEnvironment.get().isDebug()
        setInitializer {
            val application = AppEnvironment.application()
            val config = TTAdConfig.Builder()
                .appId(AdConfig.appId)
                .supportMultiProcess(false)
                .allowShowNotify(AdSettings.isNotificationAllowed())
                .debug(debug)
                .useMediation(AdConfig.useMediation)
            // The mediation config is applied only when non-blank and is parsed as JSON, so
            // malformed text throws a JSONException inside the initializer.
            if (!AdConfig.mediationConfig.isBlank()) {
                config.setMediationConfig(
                    MediationConfig
                        .Builder()
                        .setCustomLocalConfig(JSONObject(AdConfig.mediationConfig))
                        .build()
                )
            }
            TTAdSdk.init(application, config.build())
            // Only the length of the mediation config is logged, not its contents.
            AdLogger.info(
                TAG, "TTAdSdk.init TTMediationSDK", "debug" to debug, "appId" to AdConfig.appId
                , "useMediation" to AdConfig.useMediation, "config.length" to AdConfig.mediationConfig.length
            )
            // The start callback is handed the delegate itself.
            TTAdSdk.start(AdGoMoreFactorySdkStartCallback(this@apply))
        }
    }
}
