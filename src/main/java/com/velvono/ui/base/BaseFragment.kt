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

    fun loadRootFragment(containerId: Int, anim: Int, fragment: SupportFragment) = loadRootFragment(containerId, fragment)

    fun startFragment(fragment: SupportFragment) = start(fragment)

    fun popBack() = pop()
}
