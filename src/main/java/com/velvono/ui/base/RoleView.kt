package com.velvono.ui.base

import com.velvono.data.info.base.IRole

/** What a list presenter hands its rows to. */
interface RoleView {
    fun addItems(arrayList: ArrayList<IRole>, pos: Int)

    fun appendItems(arrayList: ArrayList<IRole>)

    fun addRoles(list: List<IRole>) = appendItems(ArrayList(list))

    fun showError(msg: String)
}
