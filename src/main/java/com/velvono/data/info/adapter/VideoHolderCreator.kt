/*
 * Supplies a factory that wraps an item view in a VideoViewHolder, returned as an IRole holder.
 */
package com.velvono.data.info.adapter

import android.view.View
import com.velvono.data.info.adapter.holder.VideoViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

internal object VideoHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(it: View): AbsViewHolder<IRole> = VideoViewHolder(it)
}
