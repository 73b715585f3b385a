/*
 * Wraps an item view in a ReplyViewHolder, cast to the IRole holder type that this function type
 * must return.
 */
package com.velvono.data.info.adapter

import android.view.View
import com.velvono.data.info.adapter.holder.ReplyViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

internal object ReceiveHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(it: View): AbsViewHolder<IRole> = ReplyViewHolder(it) as AbsViewHolder<IRole>
}
