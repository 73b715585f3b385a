/*
 * Hosts the home tab as a pager whose pages come from TabFragmentFactory and whose titles, home
 * and favourites, are passed in the arguments. Back presses go to ExitHelper, and the method
 * always returns true, reporting them as handled.
 */
package com.velvono.ark.fragment.tab_home

import android.os.Bundle
import com.velvono.ad.ttop.R
import com.velvono.data.Res
import com.velvono.data.info.QueryReader
import com.velvono.data.info.Reader
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.helper.ExitHelper
import me.yokeyword.fragmentation.SupportFragment

class TabHomeFragment : ViewPagerFragment() {

    /**
     * Pages are built on demand from their index.
     */
    override var fragmentFactory: (Int) -> SupportFragment =
            TabFragmentFactory::createFragment

    private val backHandler = ExitHelper()

    override fun onBackPressed(): Boolean {
        backHandler.onBackPressed(_mActivity)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): TabHomeFragment {
            val fragment = TabHomeFragment()
            val bundle = Bundle()
            // The title order matches the factory: position 0 is home and position 1 is
            // favourites.
            bundle.putStringArrayList(
                    ViewPagerFragment.TITLES_KEY,
                    arrayListOf(Res.str(R.string.main_tab_home), Res.str(R.string.setting_fav)))
            fragment.arguments = bundle
            return fragment
        }

        /**
         * This companion init runs once, when the class first loads, and registers four readers
         * under fixed names. All four share an empty second argument and the json/ third argument,
         * and each has mEncoded set to true.
         */
        init {
            QueryReader.register(
                    Reader("renwu", "", "json/").apply {
                        mEncoded = true
                    })
            QueryReader.register(
                    Reader("gift", "", "json/").apply {
                        mEncoded = true
                    })
            QueryReader.register(
                    Reader("wupin", "", "json/").apply {
                        mEncoded = true
                    })
            QueryReader.register(
                    Reader("pifu", "", "json/").apply {
                        mEncoded = true
                    })
        }
    }
}
