package com.velvono.ark.fragment.tab_home

//[view-news] import com.velvono.ui.fragment.comment.FavFragment
import com.velvono.ui.base.BaseFragment
import me.yokeyword.fragmentation.SupportFragment

object TabFragmentFactory {
    fun createFragment(position: Int): SupportFragment {
        return when (position) {
            0 -> HomeFragment.newInstance().apply {
                enablePullRefresh = false
            }
            else -> BaseFragment() //[view-news] FavFragment()
        }
    }
}
