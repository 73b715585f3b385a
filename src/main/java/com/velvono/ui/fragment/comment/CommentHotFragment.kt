/*
 * Shows the hot-comment list for one topic through a HotRole presenter. newInstance stores the
 * key, title and optional URL in the arguments. onActivityCreated copies them into the presenter,
 * with empty strings for missing entries, and then reloads.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView

// 热门评论列表
class CommentHotFragment : RoleFragment<RoleView, HotRole>(), RoleView {
    override fun isShowBanner(): Boolean = true

    companion object {
        private val argTopicKey = "arg_topic_key"
        private val argTopicTitle = "arg_topic_title"
        private val argTopicUrl = "arg_topic_url"

        fun newInstance(key: String, title: String, url: String = "") = CommentHotFragment().apply {
            arguments = Bundle().apply {
                putString(argTopicKey, key)
                putString(argTopicTitle, title)
                putString(argTopicUrl, url)
            }
        }
    }

    override val presenter: HotRole = HotRole()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an arguments bundle, no topic is set and the reload is skipped.
        arguments?.apply {
            presenter.mTopicTitle = getString(argTopicTitle) ?: ""
            presenter.mTopicKey = getString(argTopicKey) ?: ""
            presenter.mTopicUrl = getString(argTopicUrl) ?: ""
            reloadCallback()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
