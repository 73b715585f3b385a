package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.data.info.base.IRole

class ImageHolder(view: View) : AbsImageViewHolder<IRole>(view) {
    override fun bind(element: IRole) {
        // The base bind runs first, and the width is set after it.
        super.bind(element)
        // Shrink the image view to a single pixel wide.
        mImgView?.layoutParams?.width = 1
    }
}
