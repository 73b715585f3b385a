/*
 * Shows a loaded banner by attaching its express view to the given container; the result reports
 * only whether a view existed.
 */
package com.velvono.common.ad

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import kotlinx.coroutines.CoroutineScope
import model.AdObject
import result.AdShowResult
import util.AdViewUtils

/** Puts the loaded banner express view into [viewGroup], if there is one. */
internal class AdGoMoreFactoryBannerShowBlock(
    private val adObject: AdObject,
    private val viewGroup: ViewGroup?,
) : suspend (CoroutineScope) -> AdShowResult {

    override suspend fun invoke(scope: CoroutineScope): AdShowResult {
        val ad = adObject.ad as? TTNativeExpressAd
        val view = ad?.expressAdView
        if (viewGroup != null) {
            AdViewUtils.attach(viewGroup, view)
        }
        // A non-TTNativeExpressAd object gives a null view and false, while a null viewGroup with
        // a view still gives true.
        return AdShowResult(view != null)
    }
}
