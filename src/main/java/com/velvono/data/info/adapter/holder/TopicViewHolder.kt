package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.glide.ImageLoader

/** Home row of a topic (TYPE.TOPIC): its name and cover. */
class TopicViewHolder(view: View) : AbsViewHolder<CommentInfo>(view) {
    override fun onLoadAvater(url: String, imageView: ImageView) = ImageLoader.load(url, imageView)

    override fun onLoadImgs(url: String, imageView: ImageView) {}
}
