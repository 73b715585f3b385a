/*
 * Puts an ad's view into the item's g0 container, skips the work when that same view is already
 * shown, and otherwise clears the container before subclasses attach the view and react to
 * rendering.
 */
package com.velvono.data.info.adapter.holder

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.info.AdInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.util.LogConfig
import com.zyyoona7.extensions.ExtLogger

abstract class AdViewHolder(view: View) : AbsViewHolder<AdInfo>(view) {
    var mContainAD: ViewGroup? = null

    override fun bind(element: AdInfo) {
        Log.i(
            LogConfig.tag(), "bing view " +
                    element.adData?.javaClass?.simpleName
        )
        // The container is looked up once and cached; the !! below throws if the layout has no g0
        // view.
        if (mContainAD == null) {
            mContainAD = itemView.findViewById(R.id.g0)
        }
        val container = mContainAD!!
        when (container.childCount) {
            0 -> ExtLogger.logWithTag("${javaClass.simpleName} : bind native", LogConfig.tag())
            else -> {
                // The same ad view is already attached, nothing to do
                if (container.getChildAt(0) == element.getADView()) {
                    ExtLogger.log("${javaClass.simpleName} : show repeat")
                    // Returning here skips safeAdd and both render callbacks for a repeat bind.
                    return
                }
                ExtLogger.logWithTag(
                    "${javaClass.simpleName} : remove ${
                        container.getChildAt(0).javaClass.simpleName
                    }",
                    LogConfig.tag()
                )
                // Clears the previous ad before the new one is added.
                container.removeAllViews()
            }
        }

        safeAdd(element)
        // Both render callbacks run even when safeAdd returned early because getADView gave no
        // View.
        element.onRender()
        onRender(element)
    }

    open fun safeAdd(element: AdInfo) {
        ExtLogger.log("safeAdd start")
        if (element.getADView() !is View) {
            ExtLogger.log("safeAdd !is View")
            return
        }
        val adView = element.getADView() as View
        // An Android view can have only one parent, so it is detached from its old one before
        // addAD is called.
        if (adView.parent != null) {
            ExtLogger.log("safeAdd remove from parent")
            (adView.parent as ViewGroup).removeView(adView)
        }
        ExtLogger.log("safeAdd done")
        addAD(element)
    }

    abstract fun addAD(element: AdInfo)

    abstract fun onRender(element: AdInfo)

    override fun onLoadImgs(url: String, imageView: ImageView) {

    }

    override fun onLoadAvater(url: String, imageView: ImageView) {

    }
}
