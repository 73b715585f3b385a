package com.velvono.ui.fragment.comment

import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView

/** The choices of a select list, all on the first page. */
class SelectData : MvpPresenter<RoleView>(), IPageAblePresenter {
    var mData = ArrayList<IRole>()
    var includeAd = true

    override fun refreshPages(done: () -> Unit) {
        getMvpView()?.addRoles(mData)
        done()
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) = done(false)
}
