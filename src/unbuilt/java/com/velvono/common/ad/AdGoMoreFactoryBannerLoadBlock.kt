/*
 * Loads a single banner express ad through the openadsdk SDK and suspends until the result
 * arrives. The block waits for SDK initialisation, builds a slot asking for one ad with the code
 * id, then forwards the listener's error or loaded list to AdResultCallback and returns what that
 * callback's await yields.
 */
package com.velvono.common.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import kotlinx.coroutines.CoroutineScope
import model.AdInfo
import model.AdObject
import model.AdResultCallback
import util.AdLogger

/** Loads one banner express ad for [id] once the SDK has been initialised. */
internal class AdGoMoreFactoryBannerLoadBlock(
    private val activity: Activity,
    private val owner: AdGoMoreFactoryBannerController,
    private val adInfo: AdInfo,
    private val id: String,
) : suspend (CoroutineScope) -> List<AdObject> {

    override suspend fun invoke(scope: CoroutineScope): List<AdObject> {
        // Suspends until the shared init delegate reports readiness, so the ad manager below is
        // requested only after initialisation.
        AdGoMoreFactory.mInitDelegate.awaitInit(activity)
        val callBack = AdResultCallback(owner.log, adInfo)
        AdLogger.info(owner.log, "bannerAD.loadAd id=$id start")
        val adSlot: AdSlot = AdSlot.Builder().setCodeId(id).setAdCount(1).build()
        val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        adNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                callBack.onError(code, message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                callBack.onAdListLoaded(ads)
            }
        })
        // Suspends on the callback that the listener above feeds, resuming with whatever it builds
        // from the error or the loaded list.
        return callBack.await()
    }
}
