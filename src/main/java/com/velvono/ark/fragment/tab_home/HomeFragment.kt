/*
 * Shows the home list of roles in an eight-column grid and wires each item type to its layout,
 * view holder and click handler. All registration on roleFactory happens in onCreate, together
 * with starting the action counter and attaching the analytics callback that can show an
 * interstitial. onActivityCreated then calls reloadCallback, and refreshData adds an update check.
 */
package com.velvono.ark.fragment.tab_home

import android.os.Bundle
import com.velvono.ad.base.AdMgr
import com.velvono.ad.ttop.R
import com.velvono.data.Umeng
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.util.ActionCounter
import com.velvono.util.AdTracker
import com.velvono.util.AnalyticsUtil

class HomeFragment : RoleFragment<RoleView, HomePresenter>(), RoleView {

    private val columnCount = 8

    override val presenter = HomePresenter()

    /**
     * The grid span comes from columnCount, so each row holds 8 cells.
     */
    override val spanCount: Int
        get() = columnCount

    val helper = ActionCounter()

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
        helper.start()
        AnalyticsUtil.bind(roleFactory)
        // After enough counted actions, reset the counter and show an interstitial ad
        AnalyticsUtil.setCallback(roleFactory) {
            // count() must exceed 38, so an ad shows only once the counter reads 39 or more while
            // the ad is ready; otherwise counting simply continues.
            if (AdTracker.isReady && helper.count() > 38) {
                helper.reset()
                activity?.let { AdMgr.showInterstitial(it) }
            }
        }
        // TOPIC items open a news search on click. SELF_2 items use the game layout with
        // VoteClickHandler.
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
            // Arguments are an empty Bundle rather than null.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
