/*
 * Hosts the news tab as a pager of MandiNewsSingleFragment pages, produced by a factory that
 * onCreate assigns. Pages 0 and 1 load fixed list URLs through two different spider types. Any
 * later index searches by the title stored at that index in the arguments. Back presses go to
 * ExitHelper and are always reported as handled.
 */
package com.velvono.ark.fragment.tab_news

import android.os.Bundle
import com.velvono.data.spider.ParamsHelper
import com.velvono.data.spider.SpiderFactory
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.helper.ExitHelper
import com.velvono.ui.fragment.news.MandiNewsSingleFragment

open class TabNewsFragment : ViewPagerFragment() {

    private val backHandler = ExitHelper()

    override fun onBackPressed(): Boolean {
        backHandler.onBackPressed(_mActivity)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentFactory = {
            when (it) {
                0 -> MandiNewsSingleFragment.newInstance(ParamsHelper.createParams(SpiderFactory.DOC4399,
                        "http://news.4399.com/fzscjh/xinde/93730"))
                1 -> {
                    MandiNewsSingleFragment.newInstance(ParamsHelper.createParams(SpiderFactory.WENDA_PIC_4399,
                            "http://news.4399.com/fzscjh/wenda/"))
                }
                else -> {
                    // The arguments and their title list must be present and hold this index;
                    // otherwise the !! or the list access throws.
                    MandiNewsSingleFragment.newInstanceBySearchKey(arguments?.getStringArrayList(ViewPagerFragment.TITLES_KEY)!![it])
                }
            }
        }
    }

    companion object {

        fun newInstance(): TabNewsFragment {
            val fragment = TabNewsFragment()
            fragment.arguments = Bundle()
            // Two titles are stored, one for each fixed-URL page.
            fragment.arguments!!
                    .putStringArrayList(ViewPagerFragment.TITLES_KEY,
                            arrayListOf("攻略", "问答"))
            return fragment
        }
    }
}
