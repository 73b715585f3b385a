/*
 * Binds an item the way VideoViewHolder does, then hides the C1 view if the layout has one.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.common.R
import com.velvono.data.info.base.IRole

class ArticleViewHolder(view: View) : VideoViewHolder<IRole>(view) {

    override fun bind(element: IRole) {
        super.bind(element)
        itemView.findViewById<View>(R.id.C1)?.visibility = View.GONE
    }

}
