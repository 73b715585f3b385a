/*
 * Turns an item view into a BaseGameItemHolder, cast to AbsViewHolder<IRole> as
 * roleFactory.registHolder expects.
 */
package com.velvono.ark.fragment.tab_home

import android.view.View
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

object GameViewHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(view: View): AbsViewHolder<IRole> {
        return BaseGameItemHolder(view) as AbsViewHolder<IRole>
    }
}
