/*
 * Builds the bottom-navigation main screen. A fixed mode flag decides the starting tab, which tabs
 * are added and how a tab selection is handled. Tabs are added in the order news, home, code list
 * and chat, and the position handed to selectTabFragment uses that same order. The chat tab is
 * added only for non-VIP users.
 */
package com.velvono.ark

import android.os.Bundle
import android.view.View
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.velvono.ad.base.AdMgr
import com.velvono.ad.ttop.R
import com.velvono.ark.fragment.CodeListFragment
import com.velvono.ark.fragment.tab_home.TabHomeFragment
import com.velvono.ark.fragment.tab_news.TabNewsFragment
import com.velvono.data.Res
import com.velvono.data.info.QueryReader
import com.velvono.data.info.Reader
import com.velvono.data.info.ReaderFactory
import com.velvono.ui.fragment.BaseMainFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.fragment.tab_topic.TabTopicFragment
import me.yokeyword.fragmentation.SupportFragment

class MainFragment : BaseMainFragment() {

    companion object Factory {

        /**
         * Always returns false, so every branch that tests this flag takes its non-creatures path.
         */
        fun isCreaturesMode(): Boolean = false

        fun newInstance(): MainFragment {

            val fragment = MainFragment()
            val bundle = Bundle()
            // 初始选中的标签页
            if (isCreaturesMode()) {
                bundle.putInt(BaseMainFragment.ARG_POS, 0)
            } else {
                bundle.putInt(BaseMainFragment.ARG_POS, 1)
            }
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun initTabs(view: View): View {
        tabBar = view.findViewById(R.id.bottom_navigation_bar)
        if (isCreaturesMode()) {
            // In creatures mode, an encoded "creatures" reader is registered with QueryReader
            // before any screen reads from it, and the bar shows a single chat tab.
            val rootCreatures = Reader("creatures", "", "json/")
            rootCreatures.mEncoded = true
            QueryReader.register(rootCreatures)
            tabBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.mantab_social), "聊天"))
        } else {
            tabBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.main_tab_discover), "资讯"))
            tabBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.main_tab_home), "主页"))
            tabBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.main_tab_database), "指令代码"))
            // VIP users get only three tabs, so position 3 never comes from the bar for them.
            if (!AdMgr.isVip()) {
                tabBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.mantab_social), "聊天"))
            }
        }

        // The listener is attached only after every item has been added, so it sees the final tab
        // order.
        tabBar?.setTabSelectedListener(tabSelectedListener)

        return view
    }

    /**
     * Created once for each fragment instance, so every CodeListFragment made from the tab-2
     * creator shares this same reader.
     */
    val codeReader: Reader = ReaderFactory.createHandBookReader("code")

    override fun selectTabFragment(position: Int) {
        var tabFragment: SupportFragment? = null

        // 调转fragment
        val fragmentCreator: (() -> SupportFragment)?
        if (isCreaturesMode()) {
            // In creatures mode the position is ignored, and a game list backed by the "creatures"
            // reader is launched instead.
            ReaderFactory.createHandBookReader("items")
            FragmentLauncher.startFragment(GameListFragment.newInstance(ReaderFactory.createHandBookReader("creatures")))
        } else {
            // Each case looks up the tab fragment by its class and pairs it with a creator lambda;
            // switchFragment receives both.
            when (position) {
                0 -> {
                    tabFragment = requireTabFrag(TabNewsFragment::class.java)
                    fragmentCreator = { TabNewsFragment.newInstance() }
                }
                1 -> {
                    tabFragment = requireTabFrag(TabHomeFragment::class.java)
                    fragmentCreator = { TabHomeFragment.newInstance() }
                }
                2 -> {
                    tabFragment = requireTabFrag(CodeListFragment::class.java)
                    fragmentCreator = { CodeListFragment.newInstance(codeReader) }
                }
                3 -> {
                    tabFragment = requireTabFrag(TabTopicFragment::class.java)
                    fragmentCreator = { TabTopicFragment.newInstance() }
                }
                else -> return
            }
            switchFragment(tabFragment, fragmentCreator)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
