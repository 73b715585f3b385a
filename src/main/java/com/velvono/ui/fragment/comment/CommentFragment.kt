/*
 * Shows the comment list for one topic through a CommentRole presenter. newInstance puts the topic
 * key, title and URL into the arguments bundle. onActivityCreated copies them into the presenter,
 * so the topic is set before reloadCallback runs.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.data.info.CommentInfo
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView

/**
 * 普通的评论列表
 */
class CommentFragment : RoleFragment<RoleView, CommentRole>(), RoleView {
    companion object {
        private val argTopicKey = "arg_topic_key"
        private val argTopicTitle = "arg_topic_title"
        private val argTopicUrl = "arg_topic_url"

        fun newInstance(key: String, title: String = "", url: String = "") = CommentFragment().apply {
            arguments = Bundle().apply {
                putString(argTopicKey, key)
                putString(argTopicTitle, title)
                putString(argTopicUrl, url)
            }
        }

        /**
         * Only the topic key is carried over, so the title and URL fall back to empty strings.
         */
        fun fromCommentInfo(commentInfo: CommentInfo): CommentFragment = newInstance(commentInfo.topicKey)
    }

    final override fun isShowBanner(): Boolean = true

    final override val presenter: CommentRole = CommentRole()

    /**
     * This flag is read only in onActivityCreated. It must be set to false before that point to
     * stop the first load.
     */
    var autoLoad: Boolean = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If there are no arguments, the presenter keeps its own topic values and nothing is
        // loaded.
        arguments?.apply {
            presenter.mTopicTitle = getString(argTopicTitle) ?: ""
            presenter.mTopicKey = getString(argTopicKey) ?: ""
            presenter.mTopicUrl = getString(argTopicUrl) ?: ""
            if (autoLoad) {
                reloadCallback()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
