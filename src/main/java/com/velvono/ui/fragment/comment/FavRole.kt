package com.velvono.ui.fragment.comment

import com.velvono.data.info.FavoriteMgr
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView

/** The favourites list: what FavoriteMgr keeps, newest first, in one page. */
class FavRole : MvpPresenter<RoleView>(), IPageAblePresenter {
    override fun refreshPages(done: () -> Unit) {
        getMvpView()?.addRoles(FavoriteMgr.getFavoriteAsIRole())
        done()
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) = done(false)
}
