/*
 * Binds a role into a list row, showing the role's name parsed as HTML and loading avatars through
 * ImageLoader, while content images are not loaded at all.
 */
package com.velvono.data.info.adapter.holder

import android.text.Html
import android.view.View
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader

class ButtonHolder(view: View) : AbsViewHolder<IRole>(view) {

    override fun bind(element: IRole) {
        // Views are looked up only on the first bind, then reused on later binds.
        if (mName == null) {
            mName = itemView.findViewById(R.id.name_text)
            mImgView = itemView.findViewById(R.id.image_view)
        }
        mName?.text = Html.fromHtml(element.name)
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        // Buttons show no images.
    }
}
