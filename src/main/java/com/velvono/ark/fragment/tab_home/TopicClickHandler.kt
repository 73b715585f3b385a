/*
 * Handles a tap on a topic item by opening a news list searched by the item's topicKey. The role
 * must be a CommentInfo, or the cast throws. The context and position are ignored.
 */
package com.velvono.ark.fragment.tab_home

import android.content.Context
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.news.MandiNewsFragment

object TopicClickHandler : (IRole, Context, Int) -> Unit {

    override fun invoke(role: IRole, context: Context, position: Int) {
        FragmentLauncher.start(MandiNewsFragment.newInstanceBySearchKey((role as CommentInfo).topicKey))
    }
}
