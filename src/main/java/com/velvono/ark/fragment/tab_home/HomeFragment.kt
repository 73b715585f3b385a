package com.velvono.ark.fragment.tab_home

import android.os.Bundle
//[ads] import com.velvono.ad.base.AdMgr
import com.velvono.ad.ttop.R
import com.velvono.data.Umeng
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
//[ads] import com.velvono.util.ActionCounter
//[ads] import com.velvono.util.AdTracker
//[ads] import com.velvono.util.AnalyticsUtil

class HomeFragment : RoleFragment<RoleView, HomePresenter>(), RoleView {

    private val columnCount = 8

    override val presenter = HomePresenter()

    override val spanCount: Int
        get() = columnCount

    //[ads] val helper = ActionCounter()

    override fun refreshData() {
        super.refreshData()
        Umeng.checkUpdate(activity!!, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //[ads] helper.start()
        //[ads] AnalyticsUtil.bind(roleFactory)
        //[ads] // After enough counted actions, reset the counter and show an interstitial ad
        //[ads] AnalyticsUtil.setCallback(roleFactory) {
            //[ads] if (AdTracker.isReady && helper.count() > 38) {
                //[ads] helper.reset()
                //[ads] activity?.let { AdMgr.showInterstitial(it) }
            //[ads] }
        //[ads] }
        roleFactory.registLayout(IRole.TYPE.TOPIC, R.layout.item_topic)
        roleFactory.registHolder(IRole.TYPE.TOPIC, TopicViewHolderCreator)
        roleFactory.registClick(IRole.TYPE.TOPIC, TopicClickHandler)
        roleFactory.registLayout(IRole.TYPE.SELF_2, R.layout.item_game)
        roleFactory.registHolder(IRole.TYPE.SELF_2, GameViewHolderCreator)
        roleFactory.registClick(IRole.TYPE.SELF_2, VoteClickHandler)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
