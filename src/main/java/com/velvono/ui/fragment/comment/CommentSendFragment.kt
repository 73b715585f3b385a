/*
 * Shows the list of the user's own replies, backed by a CommentSendRole presenter. Once the
 * activity is created, it reloads the list and registers a click handler for SEND items.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.navigation.FragmentLauncher

/**
 * 我回复的列表
 */
class CommentSendFragment : RoleFragment<RoleView, CommentSendRole>(), RoleView {
    override val presenter: CommentSendRole = CommentSendRole()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
        // The clicked role is cast to CommentInfo, and a CommentFragment for its topic key is
        // pushed.
        roleFactory.registClick(IRole.TYPE.SEND, { role, _, _ ->
            FragmentLauncher.startFragment(
                CommentFragment.fromCommentInfo(role as CommentInfo)
            )
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
