/*
 * Supplies a factory that wraps an item view in an ImageHolder and returns it as an IRole holder.
 */
package com.velvono.data.info.adapter

import android.view.View
import com.velvono.data.info.adapter.holder.ImageHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

internal object PictureHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(it: View): AbsViewHolder<IRole> = ImageHolder(it)
}
