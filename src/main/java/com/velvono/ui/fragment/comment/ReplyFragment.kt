package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.data.info.CommentInfo
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView

/** A comment's reply thread: the comment and its replies; what is sent here answers that comment. */
class ReplyFragment : RoleFragment<RoleView, ReplyRole>(), RoleView {
    override val presenter: ReplyRole = ReplyRole()

    // 由 newInstance 设置，回复后回调
    private var pendingCallBack = fun() {}

    override fun reloadData() {
        super.reloadData()
        pendingCallBack()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        presenter.comment = arguments?.getSerializable(ARG_COMMENT) as CommentInfo
        presenter.mTopicKey = presenter.comment.topicKey
        sendHelper.setCommentUser(presenter.comment.comment_id)
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
    }

    companion object {
        private val ARG_COMMENT = "arg_comment"

        fun newInstance(comment: CommentInfo, onReload: () -> Unit): ReplyFragment {
            return ReplyFragment().apply { pendingCallBack = onReload; arguments = Bundle().apply { putSerializable(ARG_COMMENT, comment) } }
        }
    }
}
