/*
 * Loads one template-style native ad per request into the CachedAdLoader cache and shows it inside
 * an inflated layout. The loader waits on AdSdkInitializer, asks for a single ad at imageSize,
 * appends every returned ad to the cache and reports the first cache entry. The shower needs a
 * host from getContainer(). It inflates native_ad_view into that host, wires an optional dislike
 * menu that clears the host, sets a render listener and calls render. The rendered express view is
 * placed in native_ad_container only when rendering succeeds, after the shower has already
 * reported success.
 */
package app.ad.msdk

import ads.AdManager
import ads.prepareView
import ads2.CachedAdLoader
import ads2.ViewAdController
import android.app.Activity
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.velvono.common.ad.R

/**
 * By default imageSize is AdManager.contentWidthDp cut to an Int with height 0, for example 360.7
 * gives Size(360, 0). nativeAdId is a function evaluated each time it is used, so the id can
 * differ between loads and even between log lines of one load.
 */
open class NativeAdProvider(
    open val imageSize: Size = Size(
        AdManager.contentWidthDp.toInt(),
        0
    ),
    open val nativeAdId: () -> String
) : CachedAdLoader<GMNativeAd>() {
    override fun isReady(ad: GMNativeAd?): Boolean = ad?.isReady == true

    /**
     * Logs the ad title before destroying it, while the title can still be read.
     */
    override fun createDestroyer(): (GMNativeAd) -> Unit = {
        logDebug("getAdDestoryer 销毁 ad.title=${it.title}")
        it.destroy()
    }

    override fun createLoader(): (Activity, (GMNativeAd?) -> Unit) -> Unit =
        { activity, loadResult ->
            AdSdkInitializer.runAfterConfigLoaded({ loadResult(null) }, {
                // The first lambda below reports null, so callers are still answered on that path.
                val ad = GMUnifiedNativeAd(activity, nativeAdId())
                val gmasn = GMAdSlotNative.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                    .setAdStyleType(1) //模板广告
                    .setImageAdSize(imageSize.width, imageSize.height) // 控制图片的大小
                    .setAdCount(1)
                    .build()
                logDebug("nativeAD.loadAd id=${nativeAdId()} start")
                ad.loadAd(gmasn, object : GMNativeAdLoadCallback {
                    override fun onAdLoadedFail(adError: AdError) {
                        logError(
                            "nativeAD.loadAd id=${nativeAdId()} | "
                                    + AdErrorFormatter.formatError(adError, "onAdLoadedFail")
                        )
                        loadResult(null)
                    }

                    override fun onAdLoaded(newAds: List<GMNativeAd>) {
                        var s = ""
                        // Joins the titles with a trailing bar, for example titles A and B give
                        // "A|B|".
                        newAds.forEach { s += "${it.title}|" }
                        logDebug(
                            "nativeAD.loadAd id=${nativeAdId()} "
                                    + "onAdLoaded ${newAds.size} titles=$s"
                        )
                        cache.addAll(newAds)
                        // The reported ad is cache.first(), which is one of newAds only if the
                        // cache held nothing before this load.
                        loadResult(cache.first())
                    }
                })
            })
        }

    override fun createShower(): (Activity, GMNativeAd, (Boolean) -> Unit) -> Unit =
        { activity, nativeAd, onShower ->
            var container: ViewGroup? = null
            val adViewContainer = getContainer()
            if (adViewContainer != null) {
                // Inflated with no parent, so the layout is attached only by the addView call
                // below.
                val adView =
                    LayoutInflater.from(activity).inflate(R.layout.native_ad_view, null, false)
                adView.prepareView()
                adViewContainer.addView(adView)

                // Captured by the render listener, which fills this inner container later.
                container = adView.findViewById(R.id.native_ad_container)

                if (nativeAd.hasDislike()) {
                    nativeAd.setDislikeCallback(activity, object : GMDislikeCallback {
                        override fun onSelected(position: Int, value: String?) {
                            // Choosing a dislike reason clears the whole host container, removing
                            // this ad's view.
                            adViewContainer.removeAllViews()
                        }

                        override fun onCancel() {
                            logDebug("dislike 点击了取消")
                        }

                        override fun onRefuse() {
                        }

                        override fun onShow() {
                        }

                    })
                }
                // The listener is set before render() so that the render result is not missed.
                nativeAd.setNativeAdListener(object : GMNativeExpressAdListener {
                    override fun onAdClick() {
                    }

                    override fun onAdShow() {
                    }

                    override fun onRenderFail(view: View, msg: String, code: Int) {
                        logDebug("模板广告渲染失败code=$code,msg=$msg")
                        logDebug("onRenderFail   code=$code,msg=$msg")
                    }

                    override fun onRenderSuccess(width: Float, height: Float) {
                        if (container != null) {
                            val expressView = nativeAd.expressView
                            if (expressView != null) {
                                expressView.prepareView()
                                val params = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                // Clears the container first, so a repeated render success
                                // replaces the view instead of adding a second copy.
                                container?.removeAllViews()
                                container?.addView(expressView, params)
                            }
                        }
                    }
                })
                nativeAd.render()
                // Reports true as soon as rendering is requested; a later render failure is only
                // logged and does not change this result.
                onShower(true)
            } else {
                // Without a host container nothing is inflated or rendered, and false is reported.
                onShower(false)
            }
        }
}
