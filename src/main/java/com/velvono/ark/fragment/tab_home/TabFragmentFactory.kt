/*
 * Maps a tab index to its page: index 0 gets a HomeFragment without pull-to-refresh, and any other
 * index, negatives included, gets a new FavFragment.
 */
package com.velvono.ark.fragment.tab_home

import com.velvono.ui.fragment.comment.FavFragment
import com.velvono.ui.base.BaseFragment
import me.yokeyword.fragmentation.SupportFragment

object TabFragmentFactory {
    fun createFragment(position: Int): SupportFragment {
        return when (position) {
            0 -> HomeFragment.newInstance().apply {
                enablePullRefresh = false
            }
            else -> FavFragment()
        }
    }
}
