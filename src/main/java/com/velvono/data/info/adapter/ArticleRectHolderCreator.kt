/*
 * Builds an ArticleViewHolder for a view and sets its mWidthRate to 0.48 before handing it back as
 * an IRole holder.
 */
package com.velvono.data.info.adapter

import android.view.View
import com.velvono.data.info.adapter.holder.ArticleViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

internal object ArticleRectHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(it: View): AbsViewHolder<IRole> {
        val item = ArticleViewHolder(it)
        item.mWidthRate = 0.48
        return item
    }
}
