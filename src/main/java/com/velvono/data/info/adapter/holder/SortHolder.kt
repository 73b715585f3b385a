package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

/** The sort bar: shows the sort in use; a tap picks another. */
class SortHolder(view: View) : AbsViewHolder<IRole>(view) {
    override fun onLoadAvater(url: String, imageView: ImageView) {}

    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
