// Replacement for me.yokeyword fragmentation's SupportActivity: root fragments and Back dispatch on support-library fragment transactions.
package me.yokeyword.fragmentation

import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity

/**
 * Back goes first to the topmost visible SupportFragment, deepest child first. Only if none
 * consumes it is the back stack popped or the activity finished.
 */
open class SupportActivity : AppCompatActivity() {

    fun loadRootFragment(containerId: Int, toFragment: SupportFragment) {
        SupportFragment.loadRoot(supportFragmentManager, containerId, toFragment)
    }

    fun <T : SupportFragment> findFragment(fragmentClass: Class<T>): T? =
        SupportFragment.find(supportFragmentManager, fragmentClass)

    /** Called when no fragment handled Back. */
    open fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        if (!dispatchBack(supportFragmentManager)) onBackPressedSupport()
    }

    private fun dispatchBack(fm: FragmentManager): Boolean {
        val top = fm.fragments.lastOrNull { it is SupportFragment && it.isAdded && !it.isHidden } as? SupportFragment
            ?: return false
        return dispatchBack(top.childFragmentManager) || top.onBackPressedSupport()
    }
}
