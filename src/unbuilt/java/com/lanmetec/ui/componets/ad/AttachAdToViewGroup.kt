/*
 * Shows an ad inside a given view group. The ad is cast to BaseADInViewGroup, bound to the group
 * through ViewGroupProvider, and then shown under the tag, with the Boolean result ignored.
 */
package com.lanmetec.ui.componets.ad

import android.view.ViewGroup
import component.BaseAd
import component.BaseADInViewGroup

internal class AttachAdToViewGroup(
    private val ad: BaseAd?,
    private val tag: String
) : Function1<ViewGroup, Unit> {
    /**
     * A null ad, or an ad of another type, makes the cast throw.
     */
    override fun invoke(vg: ViewGroup) {
        (ad as BaseADInViewGroup<*>)
            .withViewGroup(ViewGroupProvider(vg))
            .show(tag, NoOpBooleanCallback)
    }
}
