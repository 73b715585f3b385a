package com.velvono.ui.fragment.comment

import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView

/** ExitFragment's list: one native ad above its 退出 / 留下 buttons. */
class ExitRole : MvpPresenter<RoleView>(), IPageAblePresenter {
    override fun refreshPages(done: () -> Unit) {
        (getMvpView() as? RoleFragment<*, *>)?.let { f -> f.getAdInfo()?.let { f.addRoles(listOf(it)) } }
        done()
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) = done(false)
}
