package com.velvono.util

import android.content.Context
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.view.ToolbarTab

/** Toolbar tabs bound to a notification key: the tab shows its button and a tap runs the key's action. */
object NotifyBadgeUtil {

    /** No counts are kept for [key] (nothing records them): the tab keeps what it shows. */
    fun bindBadge(context: Context, key: String, tab: ToolbarTab) {}

    fun bindBadgeWithClick(context: Context, key: String, tab: ToolbarTab, click: () -> Unit) {
        bindBadge(context, key, tab)
        tab.init(R.drawable.ic_search, Res.str(R.string.search))
        tab.setOnClickListener { click() }
    }
}
