/*
 * Shows a video item as a fixed-size preview. After the base bind it hides the main image and the
 * description, sizes the preview from the screen width and loads a cover into it. Glide options
 * come from the shared companion field, or from ImageLoader.createOptions() when that field is
 * null.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.velvono.data.Res
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader

open class VideoViewHolder<Item>(view: View) : AbsViewHolder<Item>(view) {
    companion object {
        var mRequestOptions: RequestOptions? = null
    }

    /**
     * 预览图宽度占屏幕宽度的比例, 以及高宽比
     */
    var mWidthRate = 0.315
    var mHeightRate = 0.621

    /**
     * The size is lazy, so the rates are read only on first access. For example, a 1080 px display
     * gives 340 by 211.
     */
    val mWidth: Int by lazy {
        (Res.displayWidth() * mWidthRate).toInt()
    }
    val mHeight: Int by lazy {
        (mWidth * mHeightRate).toInt()
    }

    override fun bind(element: Item) {
        super.bind(element)
        mImgView?.visibility = View.GONE
        val layoutParams = mPreview?.layoutParams

        layoutParams?.let {
            it.width = mWidth
            it.height = mHeight
        }
        mDes?.visibility = View.GONE
        if (element !is IRole || mPreview == null) {
            return
        }
        // Prefers the cover, then the first entry of imgs; with neither, bind returns without
        // loading.
        val coverUrl = if (element.cover.isNotEmpty()) element.cover else if (element.imgs.size > 0) element.imgs[0] else return

        onLoadImgs(coverUrl, mPreview!!)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        ImageLoader.loadWithOptions(url, imageView, mRequestOptions ?: ImageLoader.createOptions())
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
    }
}
