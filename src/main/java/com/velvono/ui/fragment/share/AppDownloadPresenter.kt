/*
 * Builds a three-row list on each refresh: a game row over the json the shared loader returns,
 * then the share and copy-link rows. The two actions read the json's "url" field when they run, so
 * they act on the latest refresh. Paging never adds rows.
 */
package com.velvono.ui.fragment.share

import com.alibaba.fastjson.JSONObject
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.FilterInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView
import com.velvono.util.AdTracker
import com.velvono.util.JsonHelper

/** AppDownloadFragment's list: the app the loader's json names, then 分享 / 复制链接 for its store link. */
class AppDownloadPresenter : MvpPresenter<RoleView>(), IPageAblePresenter {
    private var info = JSONObject()
    /**
     * Read at each call, so it follows whatever json the last refresh stored.
     */
    private val link: String get() = JsonHelper.optString(info, "url")

    val shareAction: () -> Unit = { AdTracker.shareText(link) }
    val copyAction: () -> Unit = { AdTracker.copyText(link) }

    override fun refreshPages(done: () -> Unit) {
        // Replaced before the rows are built, so the game row and both actions use the same json.
        info = loader()
        getMvpView()?.addRoles(listOf(
                BaseGameInfo().apply { mJSONObject = info; type = IRole.TYPE.GAME_ITEM },
                FilterInfo.newInstance(Res.str(R.string.share), 3, "").apply { key = "share" },
                FilterInfo.newInstance(Res.str(R.string.copy_link), 3, "").apply { key = "copy" }))
        done()
    }

    override fun loadPages(done: (ok: Boolean) -> Unit) = done(false)

    companion object {
        // Shared by every instance; until setLoader runs, refreshes show an empty json.
        private var loader: () -> JSONObject = { JSONObject() }

        fun setLoader(loader: () -> JSONObject) {
            this.loader = loader
        }
    }
}
