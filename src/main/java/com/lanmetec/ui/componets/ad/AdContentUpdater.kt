/*
 * Adapts a view-group update function to an Int callback: the Int argument is discarded, and each
 * call reruns update on the same captured group.
 */
package com.lanmetec.ui.componets.ad

import android.view.ViewGroup

internal class AdContentUpdater(
    private val update: Function1<ViewGroup, Unit>,
    private val group: ViewGroup
) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        update(group)
    }
}
