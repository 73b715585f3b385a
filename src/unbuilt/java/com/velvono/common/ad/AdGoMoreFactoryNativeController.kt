/*
 * Loads feed ads for one slot id, renders them on demand and places their views into a host
 * ViewGroup. Load runs SDK start through the shared init delegate before it creates the loader.
 * Render waits, with a timeout, for the express render listener to complete a local delegate. Show
 * then attaches ad.adView at adViewRect size.
 */
package com.velvono.common.ad

import android.app.Activity
import android.util.Size
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.AdController
import model.AdInfo
import model.AdObject
import model.AdResultCallback
import result.AdShowResult
import util.AdLogger
import util.AdViewUtils
import support.AdInitDelegate
import support.ScreenUtils

class AdGoMoreFactoryNativeController internal constructor(
    private val viewRect: Size?,
    private val id: String,
) : AdController {

    private val log = "AdGoMoreFactoryNative"
    /**
     * Falls back to the default screen ad size when no rect is given. Only the width reaches the
     * load request, converted to dp, and the height is passed as 0f.
     */
    val adViewRect: Size = viewRect ?: ScreenUtils.defaultAdSize()

    override suspend fun load(activity: Activity, adInfo: AdInfo): List<AdObject> {
        return withContext(Dispatchers.Main) {
            AdLogger.event(log, "load id=$id start,viewRect=$viewRect")
            // SDK start must run before getAdManager() is used to create the loader below.
            AdGoMoreFactory.mInitDelegate.start(activity)
            val callback = AdResultCallback(log, adInfo)
            // Asks for up to three ads. Success and error both go to the same callback, so load
            // returns whatever that callback yields.
            TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(
                AdSlot.Builder().setCodeId(id).setAdCount(3).setExpressViewAcceptedSize(
                    ScreenUtils.pxToDp(adViewRect.width), 0f
                ).build().also {
                    AdLogger.event(log, "load id=$id start")
                },
                object : TTAdNative.FeedAdListener {
                    override fun onError(code: Int, message: String?) = callback.onError(code, message)
                    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) = callback.onSuccess(ads)
                }
            )
            callback.await()
        }
    }

    override suspend fun render(activity: Activity, adObject: AdObject): Boolean {
        val ad = adObject.ad as? TTFeedAd ?: return false
        // The delegate bounds the wait with a 15000 timeout. Render reports true only if the
        // render listener calls success() before that timeout.
        val initDelegate = AdInitDelegate().apply {
            setTimeout(15000)
            setName("renderNativeAd")
            setBlock {
                // The listener is set before render() is called so that the completion event is
                // caught. It marks the rendered view by setting its tag to true.
                ad.setExpressRenderListener { _, _, _, _ ->
                    ad.adView.tag = true
                    success()
                }
                withContext(Dispatchers.Main) {
                    ad.render()
                }
            }
        }
        return initDelegate.start(activity).isSuccess
    }

    override suspend fun show(
        activity: Activity,
        adObject: AdObject,
        group: ViewGroup?,
    ): AdShowResult {
        return withContext(Dispatchers.Main) {
            val ad = (adObject.ad as? TTFeedAd) ?: return@withContext AdShowResult(false)
            // With a null group the view is never attached, yet the result is still true.
            if (group != null) {
                AdViewUtils.attach(group, ad.adView, adViewRect)
            }
            ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {}
                override fun onCancel() {}
                override fun onShow() {
                    // When the dislike dialog opens, the ad view's parent is emptied. This removes
                    // the ad along with any sibling views.
                    with(ad.adView.parent as? ViewGroup) { this?.removeAllViews() }
                }
            })
            AdLogger.event(log, "show", "ad" to adObject)
            AdShowResult(true)
        }
    }

    override fun destroy(adObject: AdObject) {
        AdLogger.event(log, "destroy", "ad" to adObject)
        (adObject.ad as? TTFeedAd)?.destroy()
    }
}
