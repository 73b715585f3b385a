/*
 * Hides its row instead of showing the role, and logs the role's name, class, cover and content,
 * adding the URL when the role is an IHtml; both image loaders do nothing.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import android.widget.ImageView
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.util.Logger

class NoneHolder(view: View) : AbsViewHolder<IRole>(view) {
    override fun bind(element: IRole) {
        // GONE takes the row out of layout, so it uses no space in the list.
        itemView?.visibility = View.GONE
        var ex = " name=${element.name} class=${element.javaClass.simpleName} cover=${element.cover} content=${element.content}"
        if (element is IHtml) {
            Logger.log("NoneHolder $ex ${element.url}")
        } else {
            Logger.log("NoneHolder $ex ")
        }
    }

    override fun onLoadAvater(url: String, imageView: ImageView) {
        // The holder is hidden; nothing to load.
    }

    override fun onLoadImgs(url: String, imageView: ImageView) {
        // The holder is hidden; nothing to load.
    }
}
