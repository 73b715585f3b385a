/*
 * Supplies a factory that wraps an item view in a BlockTitleHolder, returned as an IRole holder.
 */
package com.velvono.data.info.adapter

import android.view.View
import com.velvono.data.info.adapter.holder.BlockTitleHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

internal object TitleHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(it: View): AbsViewHolder<IRole> = BlockTitleHolder(it)
}
