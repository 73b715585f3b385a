package com.velvono.ark.fragment.tab_home

import android.os.Bundle
import com.velvono.ad.ttop.R
import com.velvono.data.Res
import com.velvono.data.info.QueryReader
import com.velvono.data.info.Reader
//[view-lists] import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.fragment.helper.ExitHelper
//[view-lists] import me.yokeyword.fragmentation.SupportFragment

class TabHomeFragment : BaseFragment() { //[view-lists] ViewPagerFragment()

    //[view-lists] override var fragmentFactory: (Int) -> SupportFragment =
            //[view-lists] TabFragmentFactory::createFragment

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
            //[view-lists] bundle.putStringArrayList(
                    //[view-lists] ViewPagerFragment.ARG_TITLES,
                    //[view-lists] arrayListOf(Res.str(R.string.main_tab_home), Res.str(R.string.setting_fav)))
            fragment.arguments = bundle
            return fragment
        }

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
