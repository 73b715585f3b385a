/*
 * Holder base that loads preview images through ImageLoader with shared request options, and
 * leaves avatar loading empty.
 */
package com.velvono.data.info.base

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.velvono.glide.ImageLoader

abstract class AbsImageViewHolder<T> : AbsViewHolder<T> {
    companion object {
        var mRequestOptions: RequestOptions? = null
    }

    override fun bind(element: T) {
        super.bind(element)
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        // The options are built once on first use and then shared by every instance, since the
        // field lives in the companion object.
        if (mRequestOptions == null) {
            mRequestOptions = ImageLoader.createOptions()
        }
        ImageLoader.loadWithOptions(url, imageView, mRequestOptions!!)
    }

    constructor(itemView: View) : super(itemView)
}
