/*
 * Binds a filter chip. When the filter is chosen, both the name view and the whole row are shown
 * as selected.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.FilterInfo
import com.velvono.data.info.base.AbsViewHolder

/** A filter chip; the chosen one is shown selected. */
class FilterHolder(view: View) : AbsViewHolder<FilterInfo>(view) {
    override fun bind(element: FilterInfo) {
        super.bind(element)
        // Both flags are set on every bind, so a recycled row never keeps an earlier chip's
        // selection.
        mName?.isSelected = element.select
        itemView.isSelected = element.select
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {}

    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
