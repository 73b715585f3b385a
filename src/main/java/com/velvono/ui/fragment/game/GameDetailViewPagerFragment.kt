/*
 * Builds a tabbed pager for one game. newInstance stores the game and a title list: two fixed
 * tabs, then one tab for each publish key with a non-blank topic title, recording each shortened
 * title's key in the shared publishKeyMap. When a page is needed, pageFactory picks its fragment
 * by position and title. Position 0 is the game detail, the fixed H0 tab searches the global game
 * key plus the game name, and other titles map back through publishKeyMap to a publish list.
 * Without a game, every page is a plain game-key news search.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.news.MandiNewsSingleFragment
import com.velvono.ui.fragment.publish.PublishKeyProvider
import com.velvono.ui.fragment.publish.PublishListFragment
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.util.TextUtil
import me.yokeyword.fragmentation.SupportFragment

class GameDetailViewPagerFragment: ViewPagerFragment() {
    /**
     * The lambda defers reading pageFactory, which is initialized later in declaration order,
     * until a page is built; the toolbar lambda does the same for toolbarInit.
     */
    override var fragmentFactory: (Int) -> SupportFragment = { pageFactory(it) }
    override val mainToolbarInit: (CoordinatorTabLayout) -> Unit = { toolbarInit(it) }

    private val pageFactory: (Int) -> SupportFragment = fun (pos: Int): SupportFragment {
        val gameInfo: BaseGameInfo? = if (arguments?.getSerializable(GameDetailFragment.getArgKey()) != null)
            arguments!!.getSerializable(GameDetailFragment.getArgKey()) as BaseGameInfo else null
        // Every position, including 0, falls back to this search when the argument is missing.
        if (gameInfo == null) return MandiNewsSingleFragment.newInstanceBySearchKey(GlobeSetting.gameSearchKey)
        if (pos == 0) return GameDetailFragment.newInstance(gameInfo)
        // Any title other than the fixed H0 tab is treated as a publish tab, and a title missing
        // from publishKeyMap yields an empty key.
        if (fragmentTitles[pos] != Res.str(R.string.H0)) {
            return PublishListFragment.createFragment(publishKeyMap[fragmentTitles[pos]] ?: "", gameInfo)
        }
        return MandiNewsSingleFragment.newInstanceBySearchKey(GlobeSetting.gameSearchKey + " " + gameInfo.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the base view after passing it through attachToSwipeBack.
        return attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState))
    }

    companion object {
        private const val ARG_KEY = "arg_game_info"
        /**
         * Kept in the companion, so its entries outlive each pager and are shared by all of them.
         */
        val publishKeyMap: HashMap<String,String> = hashMapOf()

        fun getArgKey(): String {
            return ARG_KEY
        }

        fun newInstance(gameInfo: BaseGameInfo, type: InfoType = InfoType.INFO_VIDEO): GameDetailViewPagerFragment {
            val arg = Bundle()
            arg.putSerializable(getArgKey(), gameInfo)
            arg.putStringArrayList(TITLES_KEY, arrayListOf<String>().apply {
                add(Res.str(R.string.b0))
                add(Res.str(R.string.H0))
                PublishKeyProvider.getPublishKeys(gameInfo).forEach { key ->
                    val topicTitle = PublishItemInfo.newInstance(key).topicTitle
                    // Blank titles get neither a tab nor a map entry. If two keys shorten to the
                    // same title, they produce two tabs but one map entry holding the later key,
                    // so both tabs open that key.
                    if (!topicTitle.isNullOrBlank()) {
                        add(TextUtil.shorten(topicTitle))
                        publishKeyMap[TextUtil.shorten(topicTitle)] = key
                    }
                }
            })
            val fragment = GameDetailViewPagerFragment()
            fragment.arguments = arg
            return fragment
        }

        enum class InfoType {
            INFO,
            INFO_VIDEO
        }
    }

    /**
     * Uses the inherited backAbleToolbarInit as this pager's toolbar setup.
     */
    private val toolbarInit: (CoordinatorTabLayout) -> Unit = backAbleToolbarInit
}
