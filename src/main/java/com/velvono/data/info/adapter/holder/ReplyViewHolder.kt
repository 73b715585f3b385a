package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.glide.ImageLoader

/** A reply row, also a sent or received comment: author, text, time and avatar. */
open class ReplyViewHolder(view: View) : AbsImageViewHolder<CommentInfo>(view) {
    override fun bind(element: CommentInfo) {
        super.bind(element)
        mName?.text = element.getNameFormated()
    }

    override fun onLoadAvater(url: String, imageView: ImageView) = ImageLoader.load(url, imageView)
}
