/*
 * Builds the whole home grid in one pass and never adds to it on later pages. refreshPages reads
 * the publish config and the handbook config and turns them into IRole rows with span sizes. It
 * hands the rows to the view in a single addRoles call and then calls done.
 */
package com.velvono.ark.fragment.tab_home

import com.velvono.ark.fragment.PublishConfig
import com.velvono.data.GlobeSetting
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView
import com.velvono.util.JsonHelper

/** The home grid: the vote row (the topic of config/app_publish.json; HomeFragment's VoteClickHandler opens its posts), then for each handbook of config/app_handbook.json, its title and its first `max` entries (json/<key>.json). */
class HomePresenter : MvpPresenter<RoleView>(), IPageAblePresenter {

    override fun refreshPages(done: () -> Unit) {
        val roles = ArrayList<IRole>()
        // The vote row and the section titles span 8, and each entry spans 2, so four entries fill
        // the width of one title.
        roles.add(BaseGameInfo().apply {
            initJson(com.alibaba.fastjson.JSONObject().fluentPut("name", PublishItemInfo.newInstance(PublishConfig.listType()).topicTitle))
            type = IRole.TYPE.SELF_2
            layoutSpanSize = 8
        })
        JsonHelper.getArray(GlobeSetting.CONFIGU_HANDBOOK.value(), "items").forEach {
            val book = it as com.alibaba.fastjson.JSONObject
            // A handbook whose key has no reader is skipped entirely, including its title.
            val reader = QueryReader.getReader(JsonHelper.getString(book, "key")) ?: return@forEach
            // Titles are marked as rows that do not accept ads.
            roles.add(BlockTitleInfo.newInstance(JsonHelper.getString(book, "name"), 8).apply { includeAd = false })
            val items = JsonHelper.getArray(reader.value(), "items")
            // A missing or non-numeric max means all entries. For example, max "3" with 10 items
            // adds 3 entries, and max "20" with 10 items adds all 10.
            val max = JsonHelper.getString(book, "max").toIntOrNull() ?: items.size
            for (i in 0 until minOf(max, items.size)) {
                roles.add(BaseGameInfo().apply {
                    initJson(items.getJSONObject(i))
                    type = IRole.TYPE.SELF_2
                    layoutSpanSize = 2
                })
            }
        }
        // With no view attached the rows are dropped, but done still runs.
        getMvpView()?.addRoles(roles)
        done()
    }

    /** The whole grid comes in the first page. */
    override fun loadPages(done: (ok: Boolean) -> Unit) = done(true)
}
