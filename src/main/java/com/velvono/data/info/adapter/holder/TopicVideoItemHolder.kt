/*
 * A game-list holder that loads the avatar through one shared Glide request, which center-crops
 * the image and rounds only its top corners; it loads nothing for gallery images.
 */
package com.velvono.data.info.adapter.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.velvono.data.Res
import com.velvono.glide.ImageLoader
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 封面只切顶部圆角
 */
open class TopicVideoItemHolder(view: View) : BaseGameItemHolder(view) {
    companion object {
        var corner = Res.corner()
        /**
         * CenterCrop runs first, so the rounding cuts the already cropped bitmap; a margin of 0
         * and CornerType.TOP leave the bottom corners square.
         */
        var multi = MultiTransformation<Bitmap>(CenterCrop(), RoundedCornersTransformation(corner, 0, RoundedCornersTransformation.CornerType.TOP))
        var request = RequestOptions()
                .transform(multi)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        // An empty URL starts no load, so the view keeps whatever it showed before.
        if (url.isNotEmpty()) {
            ImageLoader.loadWithOptions(url, imageView, request)
        }
    }
}
