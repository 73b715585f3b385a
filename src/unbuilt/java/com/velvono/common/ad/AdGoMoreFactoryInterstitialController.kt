/*
 * Loads and shows full-screen video ads for the slot id given at construction. Both load and show
 * run on the main dispatcher. Show suspends on a result callback that it shares with its
 * interaction listener.
 */
package com.velvono.common.ad

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.AdController
import model.AdInfo
import model.AdObject
import model.AdResultCallback
import result.AdShowResult

class AdGoMoreFactoryInterstitialController internal constructor(private val id: String) : AdController {
    internal val log = "AdGoMoreFactoryInterstitial"

    override suspend fun load(activity: Activity, adInfo: AdInfo): List<AdObject> {
        return withContext(
            Dispatchers.Main,
            AdGoMoreFactoryInterstitialLoadBlock(activity, this, adInfo, id)
        )
    }

    override suspend fun show(
        activity: Activity,
        adObject: AdObject,
        group: ViewGroup?,
    ): AdShowResult = withContext(Dispatchers.Main) {
        // An ad object of any other type returns a failed result without showing anything.
        val ad = adObject.ad as? TTFullScreenVideoAd ?: return@withContext AdShowResult(false)
        ad.showFullScreenVideoAd(activity)
        val callback = AdResultCallback(log, adObject.adInfo)
        ad.setFullScreenVideoAdInteractionListener(AdGoMoreFactoryInterstitialShowListener(callback, adObject))
        // Suspends until the callback handed to the show listener finishes waiting. The result is
        // true no matter what that wait reports.
        callback.await()
        AdShowResult(true)
    }

    override fun destroy(adObject: AdObject) {
        (adObject.ad as? TTNativeExpressAd)?.destroy()
    }
}
