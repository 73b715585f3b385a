package com.velvono.ui.fragment.tab_topic

import com.velvono.common.R
import com.velvono.data.info.adapter.RoleFactory
import com.velvono.data.info.adapter.holder.CommentViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole

/** The rows a topic page shows besides comments: the users who took part (TOPIC_USER). */
class TopicTabHelper {
    fun register(factory: RoleFactory) {
        factory.registLayout(IRole.TYPE.TOPIC_USER, R.layout.item_common)
        @Suppress("UNCHECKED_CAST")
        factory.registHolder(IRole.TYPE.TOPIC_USER) { CommentViewHolder(it) as AbsViewHolder<IRole> }
    }
}
