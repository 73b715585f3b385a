/*
 * Wraps an item view in a FilterHolder, cast to the IRole holder type this function type must
 * return.
 */
package com.velvono.data.info.adapter

import android.view.View
import com.velvono.data.info.adapter.holder.FilterHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

internal object FilterHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(it: View): AbsViewHolder<IRole> = FilterHolder(it) as AbsViewHolder<IRole>
}
