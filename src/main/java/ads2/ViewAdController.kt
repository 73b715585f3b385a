/*
 * Adds a container supplied by the caller, so view-based ads can be placed in it. The provider
 * returns the ViewGroup on demand, and attachToContainer swaps the container's contents for the ad
 * view on the UI thread.
 */
package ads2

import ads.detachFromParent
import ads.dp2px
import ads.isInUIThread
import android.view.View
import android.view.ViewGroup

abstract class ViewAdController<T> : BaseAdController<T>() {
    private class NullContainerProvider : Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? = null

    }

    /**
     * Defaults to a provider returning null, so getContainer yields null until
     * setContainerProvider is called.
     */
    private var containerProvider: Function0<ViewGroup?> = NullContainerProvider()

    fun getContainer(heightDp: Int? = null): ViewGroup? {
        val vg = containerProvider.invoke()
        if (vg == null) {
            logDebug(" show fail : vg == null")
        }

        // Height changes only when heightDp is given and the container exists with layout params.
        heightDp?.run {
            vg?.layoutParams?.run {
                height = dp2px(heightDp)
            }
        }
        return vg
    }

    fun setContainerProvider(provider: Function0<ViewGroup?>): BaseAdController<T> {
        this.containerProvider = provider
        return this
    }

    fun attachToContainer(adView: View?) {
        // Off the UI thread the view is neither attached nor posted for later.
        if (!isInUIThread) {
            logDebug("isInUIThread : is not in uiThread")
            return
        }
        if (adView != null) {
            logDebug("isInUIThread = true")
            val vg = getContainer()
            // Skips views already in the container, so repeated calls leave it as it is; otherwise
            // the view leaves its old parent before the container is cleared.
            if (null != vg && vg.indexOfChild(adView) == -1) {
                // 把这个添充的视图加入到Activity的视图中
                // 防止viewGroup已经包含adView, 先移除所有view,再addView
                detachFromParent(adView)
                vg.removeAllViews()
                vg.addView(adView)
            }
        }
    }
}
