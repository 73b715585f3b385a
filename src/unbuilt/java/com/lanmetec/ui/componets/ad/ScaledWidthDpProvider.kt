/*
 * Returns the screen width scaled by getBannerAlpha, truncated to whole pixels and then converted
 * to dp; for example, 1080 px times 0.5 gives 540 px before conversion.
 */
package com.lanmetec.ui.componets.ad

import utils.ScreenUtils

internal object ScaledWidthDpProvider : Function0<Float> {
    override fun invoke(): Float =
        ScreenUtils.pxToDp((ScreenUtils.screenWidthPx() * getBannerAlpha()).toInt()).toFloat()
}
