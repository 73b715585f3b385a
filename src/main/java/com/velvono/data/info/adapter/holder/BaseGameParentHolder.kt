/*
 * Binds a row for a parent entry through AbsViewHolder. Its avatar is loaded with ImageLoader.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

/** Detail row: an entry this one is used in. */
class BaseGameParentHolder(view: View) : AbsViewHolder<BaseGameInfo>(view) {
    override fun onLoadAvater(url: String, imageView: ImageView) = ImageLoader.load(url, imageView)

    /**
     * This row loads no extra images.
     */
    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
