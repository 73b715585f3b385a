/*
 * Runs a main screen with a three-item bottom tab bar whose selection switches child fragments in
 * fragment_container. onCreate restores the last tab from the ARG_POS argument and registers with
 * FragmentLauncher.navigator. onCreateView inflates the layout and initTabs adds the items and
 * listener. onActivityCreated initialises the bar and calls the listener directly so the starting
 * tab's child appears. Each selection records its position, reuses an existing child of the tab's
 * class or creates one, and clears ads in the previously current child 100 ms later.
 */
package com.velvono.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.base.IRefreshAbleViewGroup
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.comment.CommentFragment
import com.velvono.ui.fragment.tab_topic.TabTopicFragment
import com.velvono.ui.fragment.tab_topic.TopicFragment
import me.yokeyword.fragmentation.SupportFragment

/**
 * 主页 包括三个Tab
 */
open class BaseMainFragment : BaseFragment() {
    /**
     * onTabsReady is empty here, so this only runs the base lazy initialisation.
     */
    override fun onLazyInitView() {
        super.onLazyInitView()
        onTabsReady()
    }




    protected var tabBar: BottomNavigationBar? = null //底部tab
    private var initialPosition = 0 //上次选中的Tab
    private var currentFragment: SupportFragment? = null // 当前的Fragment
    //<editor-fold desc = " tab方法相关">



    var tabSelectedListener = object : BottomNavigationBar.OnTabSelectedListener {
        override fun onTabReselected(position: Int) {
            onTabReselect(position)
        }

        override fun onTabUnselected(position: Int) {

        }

        override fun onTabSelected(position: Int) {
            // Only written when arguments exist, so that a recreated fragment reads the same tab
            // back in onCreate.
            arguments?.putInt(ARG_POS, position) //记录选中位置
            selectTabFragment(position); //切换fragment
            // The fragment returned by this hook is ignored here.
            createTabFragment(position);
        }
    }

    //根据位置切换对应的Fragment
    open fun selectTabFragment(selectPosition: Int) {
        // Handles only positions 1 and 2; position 0 falls into the empty branch and is left to
        // subclasses that override this.
        when (selectPosition) {
            1 -> {
                val fragment = findFragment(CommentFragment::class.java) as? CommentFragment
                switchFragment(fragment) {
                    CommentFragment.newInstance("test1")
                }
            }
            2 -> {
                val fragment = findFragment(TabTopicFragment::class.java) // the tab's root is a TabTopicFragment (TopicFragment is its page): finding TopicFragment here loaded a new tab on each switch
                switchFragment(fragment) {
                    TabTopicFragment.newInstance();
                }
            }
            else -> {}
        }
    }

    open fun initTabs(view: View): View? {
        tabBar = (view.findViewById(R.id.bottom_navigation_bar) as? BottomNavigationBar)
        tabBar?.addItem(BottomNavigationItem(Res.drawable(R.drawable.ic_tab_home), R.string.tab_home))?.addItem(BottomNavigationItem(Res.drawable(R.drawable.ic_tab_comment), R.string.tab_comment))
            ?.addItem(BottomNavigationItem(Res.drawable(R.drawable.ic_tab_topic), R.string.tab_topic))
        tabBar?.setTabSelectedListener(tabSelectedListener)
        return view;
    }


    open fun onTabReselect(position: Int) {

    }



    open fun createTabFragment(position: Int): SupportFragment? {
        return null;
    }

    fun onTabsReady() {

    }



    /**
     * Looks up an existing child of that class and never creates one; returns null when none
     * exists.
     */
    fun requireTabFrag(tabClass: Class<out SupportFragment>): SupportFragment? = findFragment(tabClass)

    fun switchFragment(fragment: SupportFragment?, creator: (() -> SupportFragment)) {
        // toHide ends up as the fragment that will be current: either the existing one or the
        // newly created one.
        val toHide: SupportFragment? = fragment ?: let {

            // 没有已存在的fragment时创建新的fragment
            creator().apply {
                loadRootFragment(R.id.fragment_container, 0, this) //添加到stack内部
            }
        }

        // Only an already existing fragment is shown here, and a ViewPagerFragment is sent back to
        // its first page.
        fragment?.let {
            showHideFragment(it)

            if (it is ViewPagerFragment) {
                it.refreshFirstFragment()  //切换的时候回到首页
            }
        }

        //100 毫秒后清理不用的Fragment内的广告
        currentFragment.let {

            // Captures the previous current fragment before it is replaced below; when that was
            // null or not an IRefreshAbleViewGroup, nothing is cleared.
            FragmentLauncher.navigator.postDelayed(100, {
                if (it is IRefreshAbleViewGroup) {
                    it.clearAllAD()
                }
            })
        }

        // After this line the field holds the fragment now on screen, ready to be treated as the
        // previous one on the next switch.
        currentFragment = toHide;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tabBar?.setFirstSelectedPosition(initialPosition)?.initialise()
        // Calling the listener directly switches in the starting tab's child and records the
        // position.
        tabSelectedListener.onTabSelected(initialPosition)
        // The callback lives in the companion, so it is shared by every instance and the last
        // instance to reach this point overwrites it; it re-selects initialPosition when the bar
        // shows a different tab.
        readyCallback = {
            if (tabBar?.currentSelectedPosition != initialPosition)
                tabBar?.selectTab(initialPosition)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // getInt returns 0 when ARG_POS was never stored, which selects the first tab.
            initialPosition = arguments?.getInt(ARG_POS) ?: 0;
        }

        FragmentLauncher.navigator.register(this);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //添加主视图，以三个Fragment为Item
        var view = inflater.inflate(R.layout.fragment_main, container, false) //子类可以继承此方法重写initTabs

        // Subclasses can override initTabs to build a different tab bar on the same layout.
        return initTabs(view!!);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()


    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    //</editor-fold>

    private var viewCache: HashMap<Int, View>? = null

    companion object {
        val ARG_POS = "arg_pos"
        var readyCallback: (() -> Unit) = {}
    }
}
