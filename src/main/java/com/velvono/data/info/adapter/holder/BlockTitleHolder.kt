package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

/** A section title row (name, and its hint as the description). */
class BlockTitleHolder(view: View) : AbsViewHolder<IRole>(view) {
    override fun onLoadAvater(url: String, imageView: ImageView) {}

    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
