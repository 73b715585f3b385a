/*
 * Builds the same pages as the back-able publish pager: page 1 shows hot topic comments, and the
 * other indices show a PublishListFragment for the key. As a tab, it sends every back press to
 * ExitHelper and reports the press as handled. It does not set up a toolbar here.
 */
package com.velvono.ui.fragment.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.data.info.PublishItemInfo
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.comment.CommentHotFragment
import com.velvono.ui.fragment.helper.ExitHelper
import me.yokeyword.fragmentation.SupportFragment

class TabPublishViewPagerFragment : ViewPagerFragment() {


    override var fragmentFactory: (Int) -> SupportFragment = {
        val key = arguments?.getString(argKey) ?: ""
        when (it) {
            1 -> {
                val info = PublishItemInfo.newInstance(key)
                CommentHotFragment.newInstance(info.topicKey, info.topicTitle)
            }
            else -> PublishListFragment.createFragment(key)
        }
    }

    private val backHelper = ExitHelper()

    /**
     * Returning true always consumes the press, so the support fragment stack never pops this
     * fragment on back.
     */
    override fun onBackPressedSupport(): Boolean {
        backHelper.onBackPressed(_mActivity)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val ARG_PUBLISH_KEY="arg_publish_key"
        val argKey get() = ARG_PUBLISH_KEY
    }

}
