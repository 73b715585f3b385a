package com.lanmetec.ui.componets.ad

import android.view.ViewGroup

/** Supplies the view group that the ad is shown in. */
internal class ViewGroupProvider(private val group: ViewGroup) : Function0<ViewGroup> {
    /**
     * Returns the same group on every call.
     */
    override fun invoke(): ViewGroup = group
}
