package com.velvono.ui.fragment.tab_topic

import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.Res
//[view-community] import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.fragment.helper.ExitHelper
//[view-community] import me.yokeyword.fragmentation.SupportFragment

class TabTopicFragment : BaseFragment() { //[view-community] ViewPagerFragment()

    private val backHelper = ExitHelper()

    override fun onBackPressed(): Boolean {
        backHelper.onBackPressed(_mActivity)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //[view-community] private object PageFactory {
        //[view-community] fun createPage(pos: Int): TopicFragment {
            //[view-community] val topicFragment = TopicFragment.newInstance()
            //[view-community] topicFragment.presenter.getLoader().setup()
            //[view-community] return topicFragment
        //[view-community] }
    //[view-community] }

    //[view-community] override var fragmentFactory: (pos: Int) -> SupportFragment = PageFactory::createPage

    companion object {
        fun newInstance(): TabTopicFragment {
            val fragment = TabTopicFragment()
            fragment.arguments = Bundle().apply {
                //[view-community] putStringArrayList(ARG_TITLES, arrayListOf(Res.str(R.string.x0)))
            }
            return fragment
        }
    }
}
