/*
 * Collects article rows through addRoleInfo and hands them all to the view on each refresh, while
 * paging always reports nothing more, so the list is one page.
 */
package com.velvono.ui.fragment.news

import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.ICommentAble
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView

/** The article page's rows (the parsed page), under the article's comment topic. */
class WebViewPresenter : MvpPresenter<RoleView>(), IPageAblePresenter, ICommentAble {
    override var mCommentCount = 0
    override var mTopicKey = ""
    override var mTopicTitle = ""
    override var mTopicUrl = ""

    /**
     * Never cleared, so a later refresh passes every row added so far.
     */
    private val mRoles = ArrayList<IRole>()

    fun addRoleInfo(info: IRole) {
        mRoles.add(info)
    }

    override fun refreshPages(done: () -> Unit) {
        getMvpView()?.addRoles(mRoles)
        done()
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) = done(false)
}
