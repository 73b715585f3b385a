package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.IRole
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

/** Detail row: a block of the entry (e.g. 驯服食物) with the names of its items. */
class BaseGameBlockInfoHolder(view: View) : AbsViewHolder<IRole>(view) {
    override fun onLoadAvater(url: String, imageView: ImageView) = ImageLoader.load(url, imageView)

    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
