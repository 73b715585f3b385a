/*
 * Pages hot-food results. Positions 0 and 1 become HotFoodFragment pages keyed by the first two
 * characters of their title. Every later position becomes a news page searched by its title from
 * the TITLES_KEY argument list.
 */
package com.velvono.ui.safement.hotfood

import android.os.Bundle
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.helper.ExitHelper
import com.velvono.ui.fragment.news.MandiNewsSingleFragment

class HotFoodViewPagerFragment : ViewPagerFragment() {

    private val backHelper = ExitHelper()

    override fun onBackPressed(): Boolean {
        backHelper.onBackPressed(_mActivity)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragmentFactory = {
            if (it == 0 || it == 1) {
                val keyword = fragmentTitles[it]
                // The titles at positions 0 and 1 must be at least two characters long for
                // substring to succeed.
                HotFoodFragment.newInstance(keyword.substring(0, 2))
            } else {
                MandiNewsSingleFragment.newInstanceBySearchKey(arguments?.getStringArrayList(TITLES_KEY)!![it])
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
