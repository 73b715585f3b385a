/*
 * Turns an item view into a TopicViewHolder, cast to AbsViewHolder<IRole> as
 * roleFactory.registHolder expects.
 */
package com.velvono.ark.fragment.tab_home

import android.view.View
import com.velvono.data.info.adapter.holder.TopicViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

object TopicViewHolderCreator : (View) -> AbsViewHolder<IRole> {
    override fun invoke(view: View): AbsViewHolder<IRole> {
        return TopicViewHolder(view) as AbsViewHolder<IRole>
    }

}
