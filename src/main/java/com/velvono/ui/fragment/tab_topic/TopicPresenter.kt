package com.velvono.ui.fragment.tab_topic

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView

/** Comment rows that come page by page from a CommentAPI call ([request]). */
abstract class CommentListPresenter : MvpPresenter<RoleView>(), IPageAblePresenter {
    private var mPage = 1

    abstract fun request(page: Int, callBack: OnSocialCallBack)

    /** Rows the first page starts with. */
    open fun head(): List<IRole> = emptyList()

    fun getLoader() = this

    /** Starts again from the first page. */
    fun setup() {
        mPage = 1
    }

    override fun refreshPages(done: () -> Unit) {
        setup()
        getMvpView()?.addRoles(head())
        load { done() }
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) {
        mPage++
        load(done)
    }

    open fun onLoaded(callBack: OnSocialCallBack) {}

    private fun load(done: (ok: Boolean) -> Unit) {
        val page = mPage
        request(page, object : OnSocialCallBack() {
            override fun OnSucceed() {
                onLoaded(this)
                if (page <= mPage) getMvpView()?.addRoles(mComments) // else a refresh started the list again since
                done(mComments.isNotEmpty())
            }

            override fun OnFail(msg: String) {
                if (page == mPage && page > 1) mPage-- // the next load asks this page again
                getMvpView()?.showError(msg)
                done(false)
            }
        })
    }
}

/** A topic's comments, newest first (CommentAPI.getComments); its send bar posts to the topic. */
open class TopicPresenter : CommentListPresenter(), ICommentAble {
    override var mCommentCount = 0
    override var mTopicKey = ""
    override var mTopicTitle = ""
    override var mTopicUrl = ""

    override fun request(page: Int, callBack: OnSocialCallBack) =
        CommentAPI.getComments(mTopicKey, mTopicTitle, mTopicUrl, page, callBack)

    override fun onLoaded(callBack: OnSocialCallBack) {
        mCommentCount = callBack.mCommentsTotalCount
    }
}
