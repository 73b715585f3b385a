/*
 * A spinner that keeps a list of bound views and copies each visibility change onto them, so
 * showing or hiding it shows or hides them too. Once it has a ViewGroup parent, the next
 * visibility change also binds that parent and its first child, with the parent's tag as a
 * once-only marker. showLoading can hide the spinner again after a delay, and findLoadingView
 * finds it by id and binds extra views.
 */
package com.velvono.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.github.ybq.android.spinkit.SpinKitView
import com.velvono.common.R
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.AdTracker

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpinKitView(context, attrs, defStyleAttr) {
    /**
     * Duplicates are not checked, so a view added twice is simply set twice.
     */
    private val mBindingViews = arrayListOf<View>()

    fun addBingdingView(view: View?) {
        if (null != view) {
            mBindingViews.add(view)
        }
    }

    fun addSelfBindings() {
        val parent = parent
        if (parent is ViewGroup) {
            // The parent's tag marks that it has already been bound
            if (parent.tag == null) {
                addBingdingView(parent)
                addBingdingView(parent.getChildAt(0))
                parent.tag = parent
            }
        }
    }

    fun forbidTouch() {
        // Consume clicks so they don't reach the views underneath
        (parent as View).setOnClickListener { }
    }

    fun hideLoading() {
        visibility = View.GONE
    }

    /**
     * 统一view的显示隐藏
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        addSelfBindings()
        for (view in mBindingViews) {
            view.visibility = visibility
        }
    }

    fun showLoading(autoHintTime: Long = -1) {
        visibility = View.VISIBLE
        // A negative time, such as the default -1, leaves the spinner visible until hideLoading is
        // called; zero or more schedules the hide through AdTracker.delay.
        if (autoHintTime < 0)
            return
        AdTracker.delay(autoHintTime) {
            FragmentLauncher.navigate {
                hideLoading()
            }
        }
    }

    companion object {
        fun findLoadingView(view: View?, vararg bingViews: View?): LoadingView? {
            val loadingView =
                view?.findViewById<LoadingView>(R.id.loading_view)
            for (bingView in bingViews) loadingView?.addBingdingView(bingView)
            return loadingView
        }
    }
}
