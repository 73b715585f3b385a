package com.velvono.ui.fragment.comment.userprofile

import com.velvono.ad.base.RewordCommentMgr
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.tab_topic.TopicPresenter

/** A user's 领地: the user's own topic (chat there), headed by the user and the coin (reward) row. */
class ProfileViewModel : TopicPresenter() {
    class AdConfig {
        var limit = 2
    }

    val adConfig = AdConfig()

    private val mReward = BaseGameInfo().apply {
        type = IRole.TYPE.REWARD_ITEM
        includeAd = false
    }

    var comment = CommentInfo()
        set(value) {
            field = value
            mTopicKey = RewordCommentMgr.getProfileID(value.isv_id)
            mTopicTitle = mTopicKey
            mTopicUrl = mTopicKey
        }

    fun setRewardText(count: Int, text: String) {
        mReward.content = "$text ${maxOf(count, 0)}"
    }

    /** The reward row names the user the coins go to. */
    fun reload() {
        mReward.mJSONObject["name"] = comment.getNameFormated()
    }

    /** Ads are placed by the list itself ([adConfig]); nothing is kept here. */
    fun updateAd(pos: Int) {}

    override fun head(): List<IRole> = listOf(mReward)
}
