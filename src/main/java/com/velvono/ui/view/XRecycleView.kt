/*
 * RecyclerView that can turn off item change animations and, while the shared mScrollSmooth flag
 * is on, pauses Glide image loading during drags and flings and resumes it once scrolling stops.
 */
package com.velvono.ui.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.AttributeSet
import android.widget.AbsListView
import com.andview.refreshview.l.a
import com.bumptech.glide.Glide

class XRecycleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    fun disableAnimate() {
        a.b(false)
        val animator = itemAnimator
        // Change animations are turned off only when the current animator is a SimpleItemAnimator,
        // and other animators are left as they are.
        if (animator != null && animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
    }

    /**
     * Kept in the companion, so the flag is shared by every XRecycleView, and setting it false
     * stops all of them from pausing or resuming Glide.
     */
    companion object {
        /**
         * 优化滚动卡顿
         */
        var mScrollSmooth = true
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        if (!mScrollSmooth) {
            return
        }

        // Glide errors are printed and swallowed, so a scroll state change never throws out of the
        // view.
        try {
            when (state) {
                RecyclerView.SCROLL_STATE_IDLE -> if (context != null) Glide.with(context).resumeRequests()
                // These AbsListView constants are 1 and 2, the same values as RecyclerView's
                // DRAGGING and SETTLING states.
                AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> if (context != null) Glide.with(context).pauseRequests()
                AbsListView.OnScrollListener.SCROLL_STATE_FLING -> if (context != null) Glide.with(context).pauseRequests()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
