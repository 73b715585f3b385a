/*
 * Binds a prop row through AbsViewHolder. Only its icon is loaded, through ImageLoader, and this
 * row loads no extra images.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.IRole
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

/** Detail row: a prop row: icon, name and value. */
class RoleHolder(view: View) : AbsViewHolder<IRole>(view) {
    override fun onLoadAvater(url: String, imageView: ImageView) = ImageLoader.load(url, imageView)

    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
