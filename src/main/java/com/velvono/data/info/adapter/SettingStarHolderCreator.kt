/*
 * Wraps an item view in a BaseGameItemHolder cast to the IRole holder type, the same result
 * GameBootHolderCreator gives.
 */
package com.velvono.data.info.adapter

import android.view.View
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

internal object SettingStarHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(it: View): AbsViewHolder<IRole> = BaseGameItemHolder(it) as AbsViewHolder<IRole>
}
