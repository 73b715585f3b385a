/*
 * Avatar loader assigned to SimpleTreeView; it loads each URL with BaseGameItemHolder.request.
 */
package com.velvono.data.info.adapter.holder

import android.widget.ImageView
import com.velvono.glide.ImageLoader

internal object BindAvatarLoader : (String, ImageView) -> Unit {
    override fun invoke(url: String, img: ImageView) {
        ImageLoader.loadWithOptions(url, img, BaseGameItemHolder.request)
    }
}
