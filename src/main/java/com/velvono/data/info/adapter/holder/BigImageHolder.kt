package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader

/** A full-width picture row (its cover). */
class BigImageHolder(view: View) : AbsViewHolder<IRole>(view) {
    companion object {
        /** One picture row per url, each knowing the whole list and its place in it. */
        fun getBigImageInfos(urls: ArrayList<String>): ArrayList<com.velvono.data.info.ImageInfo> =
            urls.mapIndexedTo(ArrayList()) { i, url ->
                com.velvono.data.info.ImageInfo().apply { cover = url; imgs = ArrayList(urls); pos = i }
            }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) = ImageLoader.load(url, imageView)

    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
