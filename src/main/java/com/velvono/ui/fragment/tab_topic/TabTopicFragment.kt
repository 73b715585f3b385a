/*
 * Hosts a pager with a single title whose every page is a TopicFragment built with default
 * arguments. The back key is handed to ExitHelper. newInstance stores the title list under
 * TITLES_KEY, and the ViewPagerFragment base calls fragmentFactory for each position.
 */
package com.velvono.ui.fragment.tab_topic

import android.os.Bundle
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.helper.ExitHelper
import me.yokeyword.fragmentation.SupportFragment

class TabTopicFragment : ViewPagerFragment() {

    private val backHelper = ExitHelper()

    /**
     * Always reports the back press as consumed, so ExitHelper alone decides the outcome.
     */
    override fun onBackPressed(): Boolean {
        backHelper.onBackPressed(_mActivity)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object PageFactory {
        /**
         * pos is ignored, so every page is identical. The presenter's loader is set up before the
         * page is returned.
         */
        fun createPage(pos: Int): TopicFragment {
            val topicFragment = TopicFragment.newInstance()
            topicFragment.presenter.getLoader().setup()
            return topicFragment
        }
    }

    override var fragmentFactory: (pos: Int) -> SupportFragment = PageFactory::createPage

    companion object {
        fun newInstance(): TabTopicFragment {
            val fragment = TabTopicFragment()
            fragment.arguments = Bundle().apply {
                putStringArrayList(TITLES_KEY, arrayListOf(Res.str(R.string.x0)))
            }
            return fragment
        }
    }
}
