package com.velvono.ui.fragment.game

import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.FilterInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.base.IPageAblePresenter
import com.velvono.ui.base.RoleView
import com.velvono.util.JsonHelper

/** The game list's rows: the reader's filter chips, the sort bar, then the items that match the filter, sorted. */
class GameListConfig : MvpPresenter<RoleView>(), IPageAblePresenter {
    val mSortProps = ArrayList<String>()
    private var mReader: Reader? = null
    private var mFilter = ""
    private var mSort = ""
    private var mPickMode = false
    private var mItemType = IRole.TYPE.GAME_ITEM

    fun setReader(reader: Reader) {
        mReader = reader
    }

    fun setFilter(filter: String) {
        mFilter = filter
    }

    fun setSort(sort: String) {
        mSort = sort
    }

    fun setPickMode(pick: Boolean) {
        mPickMode = pick
    }

    private var mSpanCount = 8

    /** Columns a row spans. */
    fun setSpanCount(count: Int) {
        mSpanCount = count
    }

    fun setItemType(type: IRole.TYPE) {
        mItemType = type
    }

    fun reload() = refreshPages {}

    override fun refreshPages(done: () -> Unit) {
        getMvpView()?.addRoles(createRoles())
        done()
    }

    /** All rows come in the first page. */
    override fun loadPages(done: (ok: Boolean) -> Unit) = done(true)

    private fun createRoles(): ArrayList<IRole> {
        val value = mReader?.value()
        val roles = ArrayList<IRole>()
        JsonHelper.getArray(value, "filter").forEach {
            roles.add(FilterInfo.newInstance(it.toString(), 2, mFilter).apply { includeAd = false })
        }
        if (mSortProps.isNotEmpty()) {
            roles.add(SimpleRoleInfo().apply {
                type = IRole.TYPE.SORT
                name = mSort.ifEmpty { mSortProps[0] }
                includeAd = false
            })
        }
        val items = ArrayList<BaseGameInfo>()
        val arr = JsonHelper.getArray(value, "items")
        for (i in 0 until arr.size) {
            val info = BaseGameInfo()
            info.initJson(arr.getJSONObject(i))
            info.type = mItemType
            info.layoutSpanSize = if (mItemType == IRole.TYPE.GAME_ITEM) 2 else mSpanCount
            if (info.filter(mFilter)) items.add(info)
        }
        if (mSort.isNotEmpty()) {
            items.sortByDescending { it.mJSONObject.getString(mSort)?.toDoubleOrNull() ?: 0.0 }
        }
        roles.addAll(items)
        return roles
    }
}
