package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.AbsViewHolder
//[view-news] import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.util.Logger

class NoneHolder(view: View) : AbsViewHolder<IRole>(view) {
    override fun bind(element: IRole) {
        itemView?.visibility = View.GONE
        var ex = " name=${element.name} class=${element.javaClass.simpleName} cover=${element.cover} content=${element.content}"
        //[view-news] if (element is IHtml) {
            //[view-news] Logger.log("NoneHolder $ex ${element.url}")
        //[view-news] } else {
            Logger.log("NoneHolder $ex ")
        //[view-news] }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        // The holder is hidden; nothing to load.
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        // The holder is hidden; nothing to load.
    }
}
