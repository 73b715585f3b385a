/*
 * Shows the published items for one publish key and sends the user into a publishing screen.
 * onActivityCreated copies the key and the optional game info from the arguments into the
 * presenter. It then registers the comment row holder, makes the empty view open publishing, and
 * calls reloadCallback. openPublish either goes straight to PublishFragment or first opens a
 * GameListFragment, whose pick comes back through gameSelectHandler. Each PublishFragment it opens
 * receives refreshHandler, and any message delivered there reruns reloadCallback.
 */
package com.velvono.ui.fragment.publish

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.velvono.common.R
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.QueryReader
import com.velvono.data.info.adapter.holder.CommentViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher

class PublishListFragment : RoleFragment<RoleView, PublishListPresenter>(),
        RoleView {
    private var gameInfo: BaseGameInfo? = null
    /**
     * Passed to every PublishFragment this class creates, directly or through getRefreshHandler,
     * so that screen holds a way to make this list reload.
     */
    private val refreshHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            reloadCallback()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing bundle or key becomes an empty string, so the presenter never gets a null key.
        val key = arguments?.getString(ARG_PUBLISH_KEY) ?: ""
        presenter.publishKey = key
        val iGameInfo = arguments?.getSerializable(ARG_PUBLISH_INFO)
        if (iGameInfo != null) {
            // The cast relies on createFragment storing only a BaseGameInfo under this argument.
            gameInfo = iGameInfo as BaseGameInfo
            presenter.gameInfoKey = gameInfo?.key ?: ""
        }
        //默认读取的下一个界面
        readerKey = PublishItemInfo.newInstance(presenter.publishKey).mSelectGameItemReaderKey
        registerHolders()
        setEmptyClick {
            openPublish()
        }
        if (autoOpen) openPublish()
        reloadCallback()
    }
    private var autoOpen:Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var readerKey = ""
    /**
     * Checks run in order: a known game skips selection. Otherwise a blank readerKey opens
     * PublishFragment through startWithPop. Otherwise the game list is shown. For example,
     * gameInfo null and readerKey "" gives startWithPop. If getReader returns null, nothing opens.
     */
    fun openPublish() {
        if (gameInfo != null) {
            //跳过选择环节
            FragmentLauncher.start(PublishFragment.create(presenter.publishKey, refreshHandler, gameInfo!!))
        } else if (readerKey.isBlank()) {
            FragmentLauncher.startWithPop(PublishFragment.create(presenter.publishKey, refreshHandler))
        } else {
            val reader = QueryReader.getReader(readerKey)
            if (reader != null)
                FragmentLauncher.start(GameListFragment.newInstance(reader, gameSelectHandler))
        }
    }

    override val presenter = PublishListPresenter()

    fun getRefreshHandler() = refreshHandler

    /**
     * Receives the game chosen in GameListFragment under its pick key and opens PublishFragment
     * for that game. The cast needs the message data to hold a BaseGameInfo.
     */
    private val gameSelectHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg?.let {
                val pickedGame = msg.data.getSerializable(GameListFragment.getPickKey()) as BaseGameInfo
                FragmentLauncher.start(PublishFragment.create(presenter.publishKey, getRefreshHandler(), pickedGame))
            }
        }
    }

    /**
     * Gives roleFactory both a layout and a holder factory for the COMMENT type, so it can build
     * comment rows.
     */
    open fun registerHolders() {
        roleFactory.registLayout(IRole.TYPE.COMMENT, R.layout.component_comment)
        roleFactory.registHolder(IRole.TYPE.COMMENT) {
            CommentViewHolder(it) as AbsViewHolder<IRole>
        }
    }

    companion object {
        private val ARG_PUBLISH_KEY = "arg_publish_key"
        private val ARG_PUBLISH_INFO = "arg_publish_info"

        val infoArgName get() = ARG_PUBLISH_INFO

        val keyArgName get() = ARG_PUBLISH_KEY

        /**
         * The key is always stored. The game info is stored only when non-null, and otherwise
         * onActivityCreated leaves gameInfo null and openPublish takes the reader-key path.
         */
        fun createFragment(publish_key: String, info: BaseGameInfo? = null): PublishListFragment {
            val fragment = PublishListFragment()
            val args = Bundle()
            args.putString(keyArgName, publish_key)
            info?.let {
                args.putSerializable(infoArgName, info)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
