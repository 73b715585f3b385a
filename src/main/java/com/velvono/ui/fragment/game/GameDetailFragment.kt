/*
 * Shows one game's detail page as a list of typed rows. On creation it registers a layout and
 * holder for each row type, plus click actions for game and button rows. It then reads the game
 * passed to newInstance, resolves the game's title and has the view model query that topic.
 * resolveTitle tries the game's JSON first, then a query by its key, then the plain name. Two
 * companion flags, one for title hiding and one for an interstitial ad, both start false.
 */
package com.velvono.ui.fragment.game

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.velvono.ad.base.AdMgr
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.adapter.holder.BaseGameBlockInfoHolder
import com.velvono.data.info.adapter.holder.BaseGameDetailHolder
import com.velvono.data.info.adapter.holder.BaseGameParentHolder
import com.velvono.data.info.adapter.holder.ButtonHolder
import com.velvono.data.info.adapter.holder.RoleHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.data.info.base.IRole.TYPE
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.news.MandiNewsFragment
import com.velvono.ui.fragment.news.WebViewFragment
import com.velvono.util.JsonHelper

class GameDetailFragment: RoleFragment<RoleView, GameDetailViewModel>(), RoleView {

    /**
     * Exposed as spanCount, so queryTopic in showGameInfo receives 36.
     */
    private val topicLimit: Int = 36

    /**
     * Returns canLoadMore, which starts true.
     */
    override fun isShowBanner(): Boolean {
        return canLoadMore
    }

    override val spanCount: Int
        get() = topicLimit

    private val viewModel = GameDetailViewModel()

    private var canLoadMore: Boolean = true

    companion object {
        private const val ARG_KEY = "arg_game_info"
        private var showInterstitialAd = false

        fun getArgKey(): String {
            return ARG_KEY
        }

        /**
         * Stores the game as a Serializable under ARG_KEY, which onActivityCreated reads back.
         * GameDetailViewPagerFragment reads and writes the same key string.
         */
        fun newInstance(gameInfo: BaseGameInfo): GameDetailFragment {
            val args = Bundle()
            args.putSerializable(ARG_KEY, gameInfo)
            val fragment = GameDetailFragment()
            fragment.arguments = args
            return fragment
        }

        // Uses the entry's "reader", then the "reader" of the entry queried by its "key", then the given name
        fun resolveTitle(jsonObject: JSONObject, name: String): String {
            var title = JsonHelper.readString(jsonObject, "reader")
            if (title.isBlank()) {
                val queryDir = jsonObject.getString("key")
                if (queryDir != null) {
                    title = JsonHelper.readString(QueryReader.query(queryDir), "reader")
                }
                if (title.isBlank()) {
                    title = name
                }
            }
            // When hideTitle is set, the lookups above are discarded and the given name is
            // returned. For example, a blank reader and a null key with the name "Chess" give
            // "Chess" either way.
            return if (isTitleHidden()) name else title
        }

        private var hideTitle = false

        fun isTitleHidden(): Boolean {
            return hideTitle
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initShareButton()
        // Each TYPE gets a layout and a holder factory, and the lambdas cast the concrete holders
        // to AbsViewHolder<IRole> to fit the factory. Registration runs before the argument
        // handling below, which starts the topic query.
        roleFactory.let {
            it.registLayout(TYPE.SKILL, R.layout.O)
            it.registHolder(TYPE.SKILL, ::RoleHolder)

            it.registLayout(TYPE.BLOCK_ITEM, R.layout.B)
            it.registHolder(TYPE.BLOCK_ITEM) { BaseGameBlockInfoHolder(it) as AbsViewHolder<IRole> }

            it.registLayout(TYPE.GAME_DETAIL, R.layout.L)
            it.registHolder(TYPE.GAME_DETAIL) { BaseGameDetailHolder(it) as AbsViewHolder<IRole> }

            it.registLayout(TYPE.GAME_ITEM_PARENT, R.layout.M)
            it.registHolder(TYPE.GAME_ITEM_PARENT) { BaseGameParentHolder(it) as AbsViewHolder<IRole> }
            // Treats every GAME_ITEM_PARENT row as a BaseGameInfo, which becomes the game of the
            // newly opened pager.
            it.registClick(TYPE.GAME_ITEM_PARENT) { role, _, _ ->
                FragmentLauncher.scenesChange(
                    GameDetailViewPagerFragment.newInstance(
                        role as BaseGameInfo
                    )
                )
            }

            it.registLayout(TYPE.WEBVIEW, R.layout.i0)
            it.registHolder(TYPE.WEBVIEW) { WebViewFragment.WebViewHolder(it) as AbsViewHolder<IRole> }

            it.registLayout(TYPE.BUTTON, R.layout.y)
            it.registHolder(TYPE.BUTTON, ::ButtonHolder)
            // A null content becomes an empty search key.
            it.registClick(TYPE.BUTTON) { role, _, _ ->
                FragmentLauncher.scenesChange(MandiNewsFragment.newInstanceBySearchKey(role.content ?: ""))
            }

        }

        // Without arguments, no title is resolved and no query is started; only the ad check and
        // reloadCallback run.
        if (arguments != null) {
            val arg: BaseGameInfo = arguments!!.getSerializable(ARG_KEY) as BaseGameInfo
            showGameInfo(arg.mJSONObject, arg.name)
            // The view model gets a fresh BaseGameInfo that carries only the JSON object, not the
            // name.
            presenter.initGameInfo(BaseGameInfo().apply { this.mJSONObject = arg.mJSONObject })
        }

        if (showInterstitialAd) {
            AdMgr.showInterstitial(_mActivity)
        }
        reloadCallback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val presenter: GameDetailViewModel
        get() = viewModel

    fun showGameInfo(jsonObject: JSONObject, name: String) {
        val gameName: String = resolveTitle(jsonObject, name)
        if (!hideTitle) {
            // The prefix and hint use the raw name, not the resolved title, and are set only while
            // titles are not hidden.
            val defName: String = "${Res.str(R.string.l)} $name: "
            sendHelper.setPrefix(defName)
            sendHelper.setHint(defName)
        }

        // The resolved title serves as both topic key and topic title, the URL is cleared, and
        // queryTopic receives spanCount, which is 36.
        presenter.apply {
            mTopicUrl = ""
            mTopicKey = gameName
            mTopicTitle = gameName
            queryTopic(this@GameDetailFragment.spanCount)
        }
    }
}
