/*
 * Composable content for a native ad that draws AdViewSplash for the given AdInfo, at a height in
 * dp read from a shared AtomicReference.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import adview.AdInfo
import java.util.concurrent.atomic.AtomicReference

internal class NativeAdContent(private val height: AtomicReference<Float?>) : @Composable (AdInfo) -> Unit {
    @Composable
    override fun invoke(adInfo: AdInfo) {
        // The height is read on each composition and must be non-null, or the !! throws. For
        // example, 120f gives a view 120.dp tall.
        AdViewSplash(adInfo, Modifier.height(height.get()!!.dp))
    }
}
