package com.velvono.ui.fragment.tab_topic

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView

/** A topic's comments, newest first, page by page (CommentAPI.getComments). */
open class TopicPresenter : MvpPresenter<RoleView>(), IPageAblePresenter, ICommentAble {
    override var mCommentCount = 0
    override var mTopicKey = ""
    override var mTopicTitle = ""
    override var mTopicUrl = ""
    private var mPage = 1

    fun getLoader() = this

    /** Starts again from the first page. */
    fun setup() {
        mPage = 1
    }

    override fun refreshPages(done: () -> Unit) {
        setup()
        load { done() }
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) {
        mPage++
        load(done)
    }

    private fun load(done: (ok: Boolean) -> Unit) {
        CommentAPI.getComments(mTopicKey, mTopicTitle, mTopicUrl, mPage, object : OnSocialCallBack() {
            override fun OnSucceed() {
                mCommentCount = mCommentsTotalCount
                getMvpView()?.addRoles(mComments)
                done(mComments.isNotEmpty())
            }

            override fun OnFail(msg: String) {
                getMvpView()?.showError(msg)
                done(false)
            }
        })
    }
}
