/*
 * Fetches one page of the bound ICommentAble's topic comments through CommentAPI, stores the total
 * count on it, and reports through the count and users callbacks. refresh does nothing until bind
 * has run; reset only sets the page back to 1.
 */
package com.velvono.util

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.ICommentAble

/** Counts a reward topic's coins (its comments) and the users who gave them. */
class RewardBind {
    private var mAble: ICommentAble? = null
    private var mOnCount: () -> Unit = {}
    private var mOnUsers: (List<IRole>) -> Unit = {}
    private var mPage = 1

    fun bind(able: ICommentAble, view: android.view.View?, onCount: () -> Unit) {
        mAble = able
        mOnCount = onCount
    }

    fun reset() {
        mPage = 1
    }

    fun setOnUsersLoaded(onUsers: (List<IRole>) -> Unit) {
        mOnUsers = onUsers
    }

    fun refresh() {
        val able = mAble ?: return
        CommentAPI.getComments(able.mTopicKey, able.mTopicTitle, able.mTopicUrl, mPage, object : OnSocialCallBack() {
            override fun OnSucceed() {
                able.mCommentCount = mCommentsTotalCount
                mOnCount()
                // distinctBy isv_id keeps each giver once, in the order of their first comment, so
                // three comments from two users give two roles.
                mOnUsers(mComments.distinctBy { it.isv_id })
            }

            override fun OnFail(msg: String) {}
        })
    }
}
