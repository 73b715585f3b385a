/*
 * Builds a tabbed news pager from one or more SpiderMandi.Params. The factory methods store each
 * params' show name as a tab title, plus one comment tab when any params asks for comments, and
 * store the params array itself in the arguments. fragmentFactory later reads that array back,
 * creating one MandiNewsSingleFragment per params and a CommentFragment for any position past
 * them. Titles and pages line up by index, so the order of the params fixes both.
 */
package com.velvono.ui.fragment.news

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderMandi
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.ToolbarDelegate
import me.yokeyword.fragmentation.SupportFragment

class MandiNewsFragment: ViewPagerFragment() {

    companion object {
        private var ArgParamsKey = "arg_params"

        fun getArgParamsKey() = ArgParamsKey

        fun newInstanceBySearchKey(searchKey: String) = newInstanceByParams(
            ParamsHelper.createDefaultParams(searchKey)
        )

        /**
         * Example: params A with comments off and B with comments on give titles [A, B, comment
         * string]. Positions 0 and 1 become news pages and position 2 the comment page. Several
         * params with comments on still add only one extra tab.
         */
        fun newInstanceByParams(vararg params: SpiderMandi.Params): MandiNewsFragment =
            MandiNewsFragment().apply {
                arguments = Bundle().also {
                    it.putStringArrayList(ViewPagerFragment.TITLES_KEY, arrayListOf<String>().apply {
                        var needComment = false
                        params.forEach {
                            this.add(it.mShowName)
                            if (it.mShowComment) {
                                needComment = true
                            }
                        }
                        if (needComment) {
                            this.add(Res.str(R.string.l))
                        }
                    })
                    // The whole vararg array is stored under the arguments key, so fragmentFactory
                    // can index it by tab position.
                    it.putParcelableArray(MandiNewsFragment.ArgParamsKey, params)
                }
            }

    }

    override val mainToolbarInit: (CoordinatorTabLayout) -> Unit = {
        tl->
        ToolbarDelegate().apply {
            // The toolbar is bound with back navigation tied to this fragment.
            bind(tl.mToolbar).initBackAbleToolbar(this@MandiNewsFragment)
        }
    }

    override var fragmentFactory: (position: Int) -> SupportFragment = {
        index->
        // 最后一个评论
        val main = getFirstPageTitle()
        val paramsList = arrayListOf<SpiderMandi.Params>()
        arguments?.apply {
            // Elements that are not SpiderMandi.Params are skipped, so paramsList can be shorter
            // than the stored array and indices shift.
            getParcelableArray(getArgParamsKey())?.also {
                it.forEach { params ->
                    if (params is SpiderMandi.Params) {
                        paramsList.add(params)
                    }
                }
            }
        }
        if (index < paramsList.size) {
            MandiNewsSingleFragment.newInstance(paramsList[index])
        } else {
            CommentFragment.newInstance(main, main).apply {
                // The comment page does not load on its own.
                autoLoad = false
            }
        }
    }

    /**
     * Walks the view, the pager and its adapter with safe calls, falling back to an empty string
     * at the first null, so the comment page may get an empty title.
     */
    fun getFirstPageTitle(): String =
        view?.findViewById<ViewPager>(R.id.view_pager)?.adapter?.getPageTitle(0)?.toString() ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(super.onCreateView(inflater, container, savedInstanceState))
    }
}
