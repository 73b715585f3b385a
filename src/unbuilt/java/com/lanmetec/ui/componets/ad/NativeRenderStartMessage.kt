/*
 * Builds a log line with the ad and its loaded and loading flags; a null ad prints null for all
 * three.
 */
package com.lanmetec.ui.componets.ad

import component.BaseAd

internal class NativeRenderStartMessage(private val ad: BaseAd?) : Function0<String> {
    override fun invoke(): String =
        "native render start $ad isLoaded=${ad?.isLoaded()} isLoading=${ad?.isLoading()} "
}
