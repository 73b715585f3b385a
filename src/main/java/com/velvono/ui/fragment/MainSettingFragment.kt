/*
 * Builds a three-tab page whose titles and child fragments line up by position: settings, received
 * comments, then sent comments. newInstance puts the title list into the arguments under
 * TITLES_KEY, and fragmentFactory makes the child fragment for each index in the same order. The
 * view from the base class goes through addHeader, and the toolbar hook binds a back-capable
 * toolbar to this fragment.
 */
package com.velvono.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.changyan.LoginAPI
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.comment.CommentReceiveFragment
import com.velvono.ui.fragment.comment.CommentSendFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import me.yokeyword.fragmentation.SupportFragment

class MainSettingFragment : ViewPagerFragment() {

    companion object {
        private val argHasReply = "arg_has_reply"

        fun newInstance(hasReply: Boolean = false): MainSettingFragment {
            val bundle = Bundle().apply {
                putBoolean(argHasReply, hasReply)
            }
            // 有新回复时，在回复标签前加一个提示表情
            val prefix = when(hasReply) {
                true -> LoginAPI.decodeContent("[emoji:d83ddd25]")
                else -> ""
            }
            // Title order must match fragmentFactory indices 0, 1 and 2. The space is added even
            // when the prefix is empty, so without a reply the second title is " " followed by the
            // receive-tab text.
            bundle.putStringArrayList(TITLES_KEY, arrayListOf(
                Res.str(R.string.tab_setting),
                prefix + " " + Res.str(R.string.tab_comment_receive),
                Res.str(R.string.tab_comment_send)
            ))

            val fragment = MainSettingFragment()
            fragment.arguments = bundle
            return fragment
        }


    }

    /**
     * The base class builds the view, and whatever addHeader returns for it becomes this
     * fragment's root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        return addHeader(view)
    }

    /**
     * The getter reads tabLayoutInitializer each time it is accessed, so it returns the lambda
     * currently held in that field.
     */
    override val mainToolbarInit: (CoordinatorTabLayout) -> Unit get() =
        tabLayoutInitializer

    /**
     * Binds a new ToolbarDelegate to the tab layout's mToolbar and makes it a back-capable toolbar
     * for this fragment.
     */
    private var tabLayoutInitializer: (CoordinatorTabLayout) -> Unit = { tablayout ->
        ToolbarDelegate().apply {
            bind(tablayout.mToolbar).initBackAbleToolbar(this@MainSettingFragment)
        }
    }

    /**
     * Index 2 and any other index both give CommentSendFragment.
     */
    override var fragmentFactory: (Int) -> SupportFragment = { pos ->
        when(pos) {
            0 -> SettingFragment()
            1 -> CommentReceiveFragment()
            2 -> CommentSendFragment()
            else -> CommentSendFragment()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
