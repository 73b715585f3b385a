/*
 * Maps a Context to the ViewGroup that hosts the ad, ignoring the context: it first calls
 * AdViewPool.prepare and then returns the pool's container.
 */
package com.lanmetec.ui.componets.ad

import android.content.Context
import android.view.ViewGroup
import adview.AdViewPool

internal object AdContainerFactory : Function1<Context, ViewGroup> {
    override fun invoke(context: Context): ViewGroup {
        AdViewPool.prepare()
        // A null container makes the !! throw NullPointerException.
        return AdViewPool.getContainer()!!
    }
}
