// Replacement for me.yokeyword fragmentation's SupportFragment: start/pop/show-hide/root loading as support-library fragment transactions.
package me.yokeyword.fragmentation

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.View

/**
 * Fragments are added, hidden and popped with plain support-library transactions, without the
 * fragmentation library's animations, launch modes or results. onLazyInitView runs once, on the
 * first resume or show while the fragment is not hidden.
 */
open class SupportFragment : Fragment() {
    protected lateinit var _mActivity: FragmentActivity
    private var lazyInited = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        _mActivity = context as FragmentActivity
    }

    /** First time the fragment is shown. */
    open fun onLazyInitView() {}

    override fun onResume() {
        super.onResume()
        if (!lazyInited && !isHidden) {
            lazyInited = true
            onLazyInitView()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !lazyInited && isResumed) {
            lazyInited = true
            onLazyInitView()
        }
    }

    /** @return true when Back was consumed. */
    open fun onBackPressedSupport(): Boolean = false

    fun loadRootFragment(containerId: Int, toFragment: SupportFragment) =
        loadRoot(childFragmentManager, containerId, toFragment)

    fun <T : SupportFragment> findFragment(fragmentClass: Class<T>): T? =
        find(childFragmentManager, fragmentClass) ?: fragmentManager?.let { find(it, fragmentClass) }

    /** Shows [showFragment] and hides its siblings. */
    fun showHideFragment(showFragment: SupportFragment) {
        val fm = showFragment.fragmentManager ?: return
        val ft = fm.beginTransaction()
        for (f in fm.fragments) {
            if (f !== showFragment && f.id == showFragment.id && !f.isHidden) ft.hide(f)
        }
        ft.show(showFragment).commitAllowingStateLoss()
    }

    /** Opens [toFragment] over this one in the same container, on the back stack. */
    fun start(toFragment: SupportFragment) {
        val fm = fragmentManager ?: return
        fm.beginTransaction().add((view?.parent as? View)?.id ?: id, toFragment, toFragment.javaClass.name)
            .hide(this).addToBackStack(toFragment.javaClass.name).commitAllowingStateLoss()
    }

    fun pop() {
        fragmentManager?.popBackStack()
    }

    companion object {
        internal fun loadRoot(fm: FragmentManager, containerId: Int, toFragment: SupportFragment) {
            fm.beginTransaction().replace(containerId, toFragment, toFragment.javaClass.name).commitAllowingStateLoss()
        }

        internal fun <T : SupportFragment> find(fm: FragmentManager, fragmentClass: Class<T>): T? =
            fm.fragments.firstOrNull { fragmentClass.isInstance(it) }?.let { fragmentClass.cast(it) }
    }
}
