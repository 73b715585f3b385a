/*
 * Binds an IRole item with its content cleared, loading avatars through shared Glide options that
 * center-crop and round every corner.
 */
package com.velvono.data.info.adapter.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.velvono.data.Res
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class AdMandiViewHolder(view: View) : AbsImageViewHolder<IRole>(view) {

    override fun bind(element: IRole) {
        // Clears content on the caller's element itself, not on a copy, before the parent binding
        // runs.
        element.content = ""
        super.bind(element)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.loadWithOptions(url, imageView, request)
    }

    companion object {
        /**
         * These companion fields are built once, when the companion is first used, and are shared
         * by every holder; request keeps the transformation built from the corner value read at
         * that time.
         */
        var corner = Res.corner()
        var multi = MultiTransformation<Bitmap>(
            CenterCrop(),
            RoundedCornersTransformation(
                corner, 0,
                RoundedCornersTransformation.CornerType.ALL
            )
        )
        var request: RequestOptions = RequestOptions()
            .transform(multi)
    }
}
