package com.lanmetec.ui.componets.ad

import android.view.ViewGroup

import component.BaseAd
import component.BaseADInViewGroup

/**
 * Attaches the ad to the given view group and shows it.
 */
internal class SelfAdBinder(
    private val ad: BaseAd?,
    private val placementId: String
) : (ViewGroup) -> Unit {
    /**
     * Precondition: ad must be a non-null BaseADInViewGroup, otherwise the cast throws.
     */
    fun bindAdToView(vg: ViewGroup) {
        (ad as BaseADInViewGroup<*>).withContainer(ViewGroupProvider(vg)).show(placementId, IgnoreResultCallback)
    }

    /**
     * Lets the binder be passed wherever a (ViewGroup) -> Unit is expected.
     */
    override fun invoke(vg: ViewGroup) {
        bindAdToView(vg)
    }
}
