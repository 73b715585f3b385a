/*
 * Shows one topic through the RoleFragment base, passing the topic key and title from its
 * arguments to TopicPresenter before the first load. newInstance writes both strings under the
 * companion's keys. onActivityCreated reads them back, registers analytics on the role factory and
 * then triggers reloadCallback.
 */
package com.velvono.ui.fragment.tab_topic

import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.util.AnalyticsUtil

/**
 * 社区聊天
 */
class TopicFragment : RoleFragment<RoleView, TopicPresenter>(), RoleView {

    override val presenter: TopicPresenter = TopicPresenter()

    companion object {
        private var TOPIC_KEY_ARG = "ARG_TOPIC_KEY"
        private var TOPIC_TITLE_ARG = "ARG_TOPIC_TITLE"
        fun newInstance(topicKey: String = RequestCode.TOPIC_CHAT, topicTitle: String = Res.str(R.string.x0)): TopicFragment {
            val fragment = TopicFragment()
            fragment.arguments = Bundle().apply {
                putString(topicKeyArg, topicKey)
                putString(topicTitleArg, topicTitle)
            }
            return fragment
        }

        // Public read-only access to the private, mutable key names, so callers can build or read
        // the same Bundle entries.
        val topicKeyArg: String
            get() = TOPIC_KEY_ARG

        val topicTitleArg: String
            get() = TOPIC_TITLE_ARG

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // A missing argument becomes an empty string, so these fields are never null. They are set
        // before reloadCallback so that the load sees them.
        presenter.mTopicKey = arguments?.getString(TOPIC_KEY_ARG) ?: ""
        presenter.mTopicTitle = arguments?.getString(TOPIC_TITLE_ARG) ?: ""

        AnalyticsUtil.registerTopic(roleFactory)

        reloadCallback()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
