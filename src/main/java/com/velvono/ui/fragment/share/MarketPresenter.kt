/*
 * Builds the list on each refresh from the stored content and the stores MarketHelper finds: an
 * optional title row, then one ad-typed row for each store, each given a plain empty View. Nothing
 * is cached, so every refresh asks MarketHelper again, and paging always reports no more rows.
 */
package com.velvono.ui.fragment.share

import android.view.View
import com.velvono.MandiApp
import com.velvono.data.info.AdInfo
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView
import com.velvono.util.MarketHelper

/** MarketFragment's list: its text as a title, then one row for each app store that can open this app's page. */
class MarketPresenter : MvpPresenter<RoleView>(), IPageAblePresenter {
    private var content = ""

    val appName: String get() = MandiApp.CTX.applicationInfo.loadLabel(MandiApp.CTX.packageManager).toString()

    fun loadContent(content: String) {
        this.content = content
    }

    override fun refreshPages(done: () -> Unit) {
        val roles = arrayListOf<IRole>()
        // A blank or unset content leaves out the title row, so the list may start straight with
        // the stores.
        if (content.isNotBlank()) roles.add(BlockTitleInfo().apply { name = this@MarketPresenter.content })
        MarketHelper().getMarkets(MandiApp.CTX).forEach { market ->
            roles.add(AdInfo().apply { type = IRole.TYPE.SELF_1; setAd(market) { View(MandiApp.CTX) } })
        }
        getMvpView()?.addRoles(roles)
        done()
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) = done(false)
}
