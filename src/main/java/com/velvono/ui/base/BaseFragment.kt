package com.velvono.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import me.yokeyword.fragmentation.SupportFragment

/** Base of the app's fragments: Back, view cache and navigation in the app's own names. */
open class BaseFragment : SupportFragment() {

    /** @return true when the fragment consumed Back. */
    open fun onBackPressed(): Boolean = false

    override fun onBackPressedSupport(): Boolean = onBackPressed()

    /** Pages that belong to the privacy agreement. */
    open fun isAgreementRequired(): Boolean = false

    open fun clearViewCache() {}

    /** The fragment's view, which must exist (support library 28's Fragment.requireView). */
    fun requireView(): android.view.View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    /** The view the fragment shows, from its layout's root. */
    open fun wrapRootView(view: android.view.View): android.view.View = view

    fun loadRootFragment(containerId: Int, anim: Int, fragment: SupportFragment) = loadRootFragment(containerId, fragment)

    fun startFragment(fragment: SupportFragment) = start(fragment)

    fun popBack() = pop()

    fun finishFragment() = pop()

    /** Swipe-back is not rebuilt: the page's view is kept as it is. */
    fun attachToSwipeBack(view: View?): View? = view

    /** Puts the screen under a toolbar (R.id.sub_toolbar). */
    fun wrapWithToolbar(view: View?): View {
        val wrap = LayoutInflater.from(context).inflate(R.layout.fragment_toolbar_wrap, null) as ViewGroup
        wrap.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return wrap
    }

    /** A page under the search toolbar (R.id.sub_toolbar). */
    fun attachView(view: View?): View = wrapWithToolbar(view)

    fun detachView() {}

    /** Swipe-back is not rebuilt: the page's view is kept as it is. */
    fun initView(view: View?): View? = view

    /** The page's view as the fragment shows it. */
    fun View.wrapView(): View = wrapRootView(this)

    /** The page's view under its header: the view as it is. */
    fun addHeader(view: View?): View? = view

    /** Shows [fragment] in this page's [containerId]. */
    fun replaceFragment(containerId: Int, fragment: SupportFragment) {
        childFragmentManager.beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss()
    }

    fun addFragment(containerId: Int, fragment: SupportFragment, addToBackStack: Boolean, anim: Boolean) {
        childFragmentManager.beginTransaction().add(containerId, fragment).apply { if (addToBackStack) addToBackStack(null) }.commitAllowingStateLoss()
    }
}
