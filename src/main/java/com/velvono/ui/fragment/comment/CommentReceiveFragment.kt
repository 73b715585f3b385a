/*
 * Shows the list of replies that others have sent, backed by a CommentReceiveRole presenter. Once
 * the activity is created, it reloads the list and registers a click handler for RECEIVE items.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.navigation.FragmentLauncher

/**
 * 别人回复的列表
 */
class CommentReceiveFragment : RoleFragment<RoleView, CommentReceiveRole>(), RoleView {
    override val presenter: CommentReceiveRole = CommentReceiveRole()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
        // The clicked role is cast to CommentInfo, and a CommentFragment for its topic key is
        // pushed.
        roleFactory.registClick(IRole.TYPE.RECEIVE, { role, _, _ ->
            FragmentLauncher.startFragment(
                CommentFragment.fromCommentInfo(role as CommentInfo)
            )
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
