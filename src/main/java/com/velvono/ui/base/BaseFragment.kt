package com.velvono.ui.base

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
}
