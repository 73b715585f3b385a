/*
 * Keeps a reward topic per id in the comment system and reports its state back to the caller. init
 * builds an ICommentAble whose key, title and URL are all the id plus "_reward". postReward posts
 * a fixed coin comment to that topic, to the signed-in user's own reward topic and to the
 * main-page chat topic. Successful posts lead to updateReward, which reloads data through
 * RewardBind and hands it to the onUpdate callback.
 */
package com.velvono.ad.base

import android.widget.Toast

import com.velvono.data.RequestCode
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.util.RewardBind
import com.velvono.util.TagLogger

import java.util.ArrayList
import kotlin.math.min

class RewordCommentMgr {
    companion object {
        /**
         * Returns the id unchanged, placed in a string template.
         */
        fun getProfileID(isvID: String): String {
            return "$isvID"
        }

        /**
         * Example: "abc" becomes "abc_reward"; init and postReward both derive keys this way, so
         * the same id yields equal keys.
         */
        fun getRewardCountID(isvID: String): String {
            return "${isvID}_reward"
        }
    }

    var mL = TagLogger("RewordCommentMgr")
    var mRewardBind = RewardBind()
    /**
     * Reading this or commentCount before init throws UninitializedPropertyAccessException, so
     * init must run first.
     */
    lateinit var mRewardCommentAble: ICommentAble

    val commentCount get() = mRewardCommentAble.mCommentCount
    var mOnUpdate: (ICommentAble) -> Unit = {}

    var mRewardUsers = ArrayList<IRole>()
    fun init(isvID: String, onUpdate: (ICommentAble) -> Unit) {
        val rewardCountID = getRewardCountID(isvID)
        mRewardCommentAble =
            object : ICommentAble {
                override var mTopicKey: String = rewardCountID
                override var mTopicTitle: String = rewardCountID
                override var mTopicUrl: String = rewardCountID
                // Starts at -1 rather than 0.
                override var mCommentCount: Int = -1
            }
        mOnUpdate = onUpdate

    }


    fun postReward() {
        // This post refreshes on success and shows a toast on failure.
        postRewrodTo(mRewardCommentAble.mTopicKey, true, true)
        val rewardCountID = getRewardCountID(LoginAPI.userIsvId)
        // When the viewer's own reward key equals the current topic, this second post is skipped,
        // so one call does not post twice to the same topic.
        if (rewardCountID != mRewardCommentAble.mTopicKey) {
            postRewrodTo(rewardCountID, false)
        }
        // This post also calls updateReward on success, so a call where every post succeeds
        // refreshes twice.
        CommentAPI.postCommentWithLocalImg(
            mTopckey = RequestCode.TOPIC_CHAT_MAINPAGE,
            mTopicTitle = RequestCode.TOPIC_CHAT_MAINPAGE,
            mTopicUrl = RequestCode.TOPIC_CHAT_MAINPAGE,
            replayid = 0,
            value = "金币+1",
            urls = arrayListOf(),
            object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    FragmentLauncher.navigator.topActivity()?.let {
                        Toast.makeText(it, "奖励失败$msg", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun OnSucceed() {
                    updateReward()
                }
            }
        )
    }

    /**
     * The key also serves as the title and URL. update decides whether success triggers
     * updateReward, and notifyWhenFail decides whether failure shows a toast on the top activity,
     * if there is one. Both outcomes are logged with the key.
     */
    fun postRewrodTo(topicKey: String, update: Boolean = false, notifyWhenFail:Boolean = false) {
        CommentAPI.postCommentWithLocalImg(
            mTopckey = topicKey,
            mTopicTitle = topicKey,
            mTopicUrl = topicKey,
            replayid = 0,
            value = "金币+1",
            urls = arrayListOf(),
            object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    if (notifyWhenFail) {
                        FragmentLauncher.navigator.topActivity()?.let {
                            Toast.makeText(it, "奖励失败$msg", Toast.LENGTH_SHORT).show()
                        }
                    }
                    mL.log("OnFail ${topicKey}")
                }

                override fun OnSucceed() {
                    if (update) {
                        updateReward()
                    }
                    mL.log("onSucceed ${topicKey}")
                }
            }
        )
    }

    fun updateReward() {
        mRewardBind.bind(mRewardCommentAble, null, {
            mOnUpdate(mRewardCommentAble)
        })
        mRewardBind.reset()
        mRewardBind.refresh()
        mRewardBind.setOnUsersLoaded {
            mRewardUsers.clear()
            // With fewer than two users the list stays empty. Otherwise the end index is min(size,
            // 7) - 1: 3 users keep 2, and 10 users keep subList(0, 6), which is 6.
            if (it.size >= 2) {
                mRewardUsers.addAll(it.subList(0, min(it.size, 7) - 1))
                mRewardUsers.forEach { role ->
                    role.type = IRole.TYPE.TOPIC_USER
                    role.layoutSpanSize = 1
                    // Changes the loaded IRole objects in place by setting their type and span and
                    // prefixing their content.
                    role.content = "帮您" + role.content
                }
            }
            mOnUpdate(mRewardCommentAble)
        }
    }

}
