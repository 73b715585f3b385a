package com.velvono.ark.fragment.tab_news

import android.os.Bundle
//[view-news] import com.velvono.data.spider.ParamsHelper
//[view-news] import com.velvono.data.spider.SpiderFactory
//[view-news] import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.fragment.helper.ExitHelper
//[view-news] import com.velvono.ui.fragment.news.MandiNewsSingleFragment

open class TabNewsFragment : BaseFragment() { //[view-news] ViewPagerFragment()

    private val backHandler = ExitHelper()

    override fun onBackPressed(): Boolean {
        backHandler.onBackPressed(_mActivity)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //[view-news] fragmentFactory = {
            //[view-news] when (it) {
                //[view-news] 0 -> MandiNewsSingleFragment.newInstance(ParamsHelper.createParams(SpiderFactory.DOC4399,
                        //[view-news] "http://news.4399.com/fzscjh/xinde/93730"))
                //[view-news] 1 -> {
                    //[view-news] MandiNewsSingleFragment.newInstance(ParamsHelper.createParams(SpiderFactory.WENDA_PIC_4399,
                            //[view-news] "http://news.4399.com/fzscjh/wenda/"))
                //[view-news] }
                //[view-news] else -> {
                    //[view-news] val tabs = arguments?.getStringArrayList(ViewPagerFragment.ARG_TITLES)
                    //[view-news] MandiNewsSingleFragment.newInstanceBySearchKey(tabs!![it])
                //[view-news] }
            //[view-news] }
        //[view-news] }
    }

    companion object {

        fun newInstance(): TabNewsFragment {
            val fragment = TabNewsFragment()
            fragment.arguments = Bundle()
            //[view-news] fragment.arguments!!
                    //[view-news] .putStringArrayList(ViewPagerFragment.ARG_TITLES,
                            //[view-news] arrayListOf("攻略", "问答"))
            return fragment
        }
    }
}
