/*
 * Shows the "territory" of one comment author: it reads a CommentInfo from the arguments,
 * registers row layouts, holders and click handlers on roleFactory, and then loads the list.
 * newInstance stores the argument and a refresh callback. onActivityCreated must set
 * viewModel.comment first, because the hint, the title and commentMgr all read it. Each commentMgr
 * update sets the view model's ad limit and reward text and re-binds the first row. loadData
 * clears the items, refreshes the name and the rewards, runs reloadCallback, and loads
 * rewardManager.
 */
package com.velvono.ui.fragment.comment.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.RewordCommentMgr
import com.velvono.ad.base.RewordManager
import com.velvono.common.R
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.TopicInfo
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.adapter.holder.CommentViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.picture.PicturesFragment
import com.velvono.ui.fragment.tab_topic.TopicTabHelper
import com.zyyoona7.extensions.h

class ProfileFragment : RoleFragment<RoleView, ProfileViewModel>(), RoleView {
    private var backEnabled = true
    override fun getLayoutId(): Int = R.layout.fragment_profile
    override fun isShowBanner(): Boolean {
            return backEnabled
        }


    override fun onBackPressed(): Boolean {
        // 四分之一的概率展示插屏广告
        activity?.run {
            // The ad is requested before the call to super, so the back navigation goes ahead
            // whether or not the ad appears.
            if (listOf(true, false, false, false).random()) AdMgr.showInterstitial(this)
        }
        return super.onBackPressed()
    }

    override fun reloadData() {
        super.reloadData()
        // Besides the base reload, this runs whatever callback the most recent newInstance call
        // stored.
        pendingCallBack()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast expects the argument that newInstance puts in the Bundle.
        viewModel.comment = arguments?.getSerializable(ARG_COMMENT) as CommentInfo

        sendHelper.setHint("在【${viewModel.comment.getNameFormated()}】的领地里聊天吧")

        roleFactory.registLayout(IRole.TYPE.TOPIC, R.layout.item_comment)
        // TOPIC rows use the comment layout and CommentViewHolder, which is cast so the factory
        // accepts it as a generic IRole holder.
        roleFactory.registHolder(IRole.TYPE.TOPIC) { CommentViewHolder(it) as AbsViewHolder<IRole> }
        // A TopicInfo opens its cover image, and any other item opens a reply screen that reloads
        // this list when it calls back.
        roleFactory.registClick(IRole.TYPE.COMMENT) { data, _, _ ->
            FragmentLauncher.navigate(
                when (data) {
                    is TopicInfo -> PicturesFragment.createForUrl(data.cover)
                    else -> ReplyFragment.newInstance(data as CommentInfo) {
                        reloadCallback()
                    }
                }
            )
        }


        TopicTabHelper().register(roleFactory)

        setHtmlTitle("个人领地")

        commentMgr.init(viewModel.comment.isv_id) {
            h("mRewordCommentMgr.init on updated" + it.mCommentCount)
            // The ad container is hidden once the count reaches the threshold. With a threshold of
            // 5, a count of 5 hides it and lifts the limit to Integer.MAX_VALUE, while a count of
            // 4 keeps the limit at 2.
            if (it.mCommentCount >= rewardManager.mNoADCoinCount) {
                view?.findViewById<ViewGroup>(R.id.ad_container)?.visibility = View.GONE
                viewModel.adConfig.limit = Integer.MAX_VALUE
            } else {
                viewModel.adConfig.limit = 2
            }
            viewModel.setRewardText(commentMgr.commentCount, "赠予金币")

            // Only the first row is re-bound after the limit and the reward text change.
            notifyItemsChanged(0)
        }

        roleFactory.run {
            registLayout(IRole.TYPE.REWARD_ITEM, R.layout.item_reward)
            registHolder(IRole.TYPE.REWARD_ITEM) { BaseGameItemHolder(it) as AbsViewHolder<IRole> }
            // Tapping a reward item shows rewardManager's content, and a reward is posted only
            // when its callback reports true.
            registClick(IRole.TYPE.REWARD_ITEM) { _, _, _ ->
                rewardManager.show {
                    if (it) commentMgr.postReward()
                }
            }
        }


        // Loading runs after every registration, so each row type already has its layout, holder
        // and click handler.
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view must not be null, because it is wrapped before it is returned.
        return wrapRootView(super.onCreateView(inflater, container, savedInstanceState)!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override val presenter: ProfileViewModel = ProfileViewModel()
    val viewModel get() = presenter

    private var commentMgr = RewordCommentMgr()

    fun getCommentMgr() = commentMgr

    private var rewardManager = RewordManager()

    fun getRewardManager() = rewardManager

    fun refreshUserName() {
        // VIP users keep the current name and skip the view model reload.
        if (AdMgr.isVip()) return
        rewardManager.mName = viewModel.comment.getNameFormated()
        viewModel.reload()
    }

    fun loadData() {
        clearItems()
        refreshUserName()

        refreshRewards()

        reloadCallback()

        rewardManager.load {}
    }

    /**
     * 刷新广告和打赏信息
     */
    fun refreshRewards() {
        viewModel.updateAd(-1)
        this.notifyItemsChanged(0)
        // After the ad state is refreshed, the first row is redrawn and then commentMgr refreshes
        // its reward data.
        commentMgr.updateReward()
    }

    fun clearCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<*, *>? = null

    companion object {
        private val ARG_COMMENT = "arg_comment"

        // 由 newInstance 设置，刷新数据时回调
        private var pendingCallBack = fun() {}

        fun newInstance(comment: CommentInfo, callBack: () -> Unit): ProfileFragment {
            // The callback is kept in the companion object, so it is shared by every instance, and
            // the latest call replaces any earlier one.
            pendingCallBack = callBack
            var args = Bundle()
            args.putSerializable(ARG_COMMENT, comment)

            var fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
