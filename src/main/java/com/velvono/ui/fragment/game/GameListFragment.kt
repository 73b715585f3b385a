/*
 * Shows a list of games loaded through GameListConfig, either for browsing, where a tap opens the
 * game's detail pager, or for picking, where a tap posts the chosen game to a Handler and closes
 * the page. The Reader passed in the arguments supplies the first filter and the sort options.
 * Filter items, the sort item and the send box each change the presenter's filter or sort, clear
 * the list and reload it. The pick Handler lives in the companion object, so every instance shares
 * it, and it must be set before onCreate for pick mode to be switched on. When a topic key is
 * passed, a full-width publish button row is added and kept across reloads.
 */
package com.velvono.ui.fragment.game

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.adapter.holder.ButtonHolder
import com.velvono.data.info.adapter.holder.SortHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.SendMsgFragment
import com.velvono.ui.fragment.helper.ExitHelper
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.publish.PublishListFragment
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint
import com.velvono.util.JsonHelper
import com.velvono.util.TextUtil
import org.jetbrains.anko.selector

/**
 * 游戏列表页面
 * */
open class GameListFragment : RoleFragment<RoleView, GameListConfig>(), RoleView {

    companion object {
        private var pickArg = "arg_pick"
        private val publishKeyArg = "arg_publish_key"
        private val readerArgKey = "arg_reader"

        /**
         * Shared by all instances; newInstance stores it here and a game tap clears it after
         * posting, so each stored Handler receives at most one pick.
         */
        private var handler: Handler? = null

        fun getPickKey() = pickArg

        fun getPublishKey() = publishKeyArg

        fun getReaderKey() = readerArgKey

        fun getHandler() = handler

        fun setHandler(handler: Handler?) {
            this.handler = handler
        }

        /**
         * The reader is serialized into the arguments and read back in onCreate, while the handler
         * is kept in the companion rather than in the Bundle.
         */
        fun newInstance(reader: Reader, handler: Handler? = null, publishTopicKey: String? = null) =
            GameListFragment().apply {
                setHandler(handler)
                arguments = Bundle().apply {
                    putSerializable(GameListFragment.getReaderKey(), reader)
                    // 传入话题key时显示发布入口
                    if (publishTopicKey != null) {
                        putString(GameListFragment.getPublishKey(), publishTopicKey)
                    }
                }
            }
    }

    private var hideToolbar = false // 是否隐藏标题栏
    private var filterShowing = false
    private var pickMode = false
    override fun isShowBanner() = pickMode

    /**
     * Also used as the publish header's span size, so that header fills a whole row.
     */
    override val spanCount = 8
    override fun getSendType() = SendMsgFragment.SendType.FILTER

    override val presenter = GameListConfig()

    val filterDialog = ExitHelper() // 过滤标签栏
    override fun onBackPressed(): Boolean {
        // While the filter panel is open, Back closes it and returns true so the fragment stays;
        // otherwise normal handling applies.
        return if (isFilterShowing()) {
            // 关闭列表
            filterDialog.hide(_mActivity)
            true
        } else
            super.onBackPressed()
    }

    override fun clearAdapter() {
        // Removes every item except SELF_1 ones, so the publish header survives the
        // clear-and-reload done after each filter or sort change.
        adapter.removeAllButType(IRole.TYPE.SELF_1)
    }

    override fun initCommentTab() {
        // 不显示评论提交View
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
        sendHelper.setHint(Res.str(R.string.game_list_hint))
        // Each send replaces the current filter with the typed text, then clears and reloads, the
        // same sequence used by filter and sort taps.
        sendHelper.setOnSendListener { content, _ ->
            // 以输入内容作为过滤条件
            presenter.setFilter(content)
            clearAdapter()
            presenter.reload()
        }
        // Runs after the send box setup and adds nothing unless a publish topic key was passed.
        addPublishHeader()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pick mode depends only on whether a Handler was stored before this fragment was created.
        presenter.setPickMode(handler != null)

        roleFactory.registLayout(IRole.TYPE.GAME_ITEM, R.layout.item_game)
        roleFactory.registHolder(IRole.TYPE.GAME_ITEM, GameItemHolderCreator)
        // In pick mode the tapped game is put in a Message under the pick key and sent, the shared
        // Handler is cleared and the page finishes; otherwise the game's detail pager is launched.
        roleFactory.registClick(IRole.TYPE.GAME_ITEM) { role, _, _ ->
            if (getHandler() != null) {
                handler?.let {
                    val message = Message()
                    message.data = Bundle().apply {
                        putSerializable(GameListFragment.getPickKey(), role as BaseGameInfo)
                    }
                    it.sendMessage(message)
                }
                setHandler(null)
                finishFragment()
            } else
                FragmentLauncher.navigator.launch(GameDetailViewPagerFragment.newInstance(role as BaseGameInfo))
        }
        // A long press always opens the detail pager, even in pick mode.
        roleFactory.registLongClick(IRole.TYPE.GAME_ITEM, OpenDetailAction)

        // 读取过滤与排序配置
        arguments?.apply {
            // The arguments must hold a Reader under the reader key, or this cast throws.
            val reader = getSerializable(GameListFragment.getReaderKey()) as Reader
            presenter.setReader(reader)
            // 默认选中第一个过滤项
            val filter = JsonHelper.getArray(reader.value(), "filter")
            // Example: a reader whose filter array is ["a", "b"] starts on "a"; an empty array
            // falls back to the default_filter string.
            if (filter.size > 0) {
                presenter.setFilter(filter[0].toString())
            } else {
                presenter.setFilter(Res.str(R.string.default_filter))
            }

            // Each sort entry is cast to String and appended; these strings are the choices shown
            // by the sort selector below.
            JsonHelper.getArray(reader.value(), "sort").forEach {
                presenter.mSortProps.add(it as String)
            }
        }

        // 选择过滤项
        roleFactory.registClick(IRole.TYPE.FILTER) { role, _, _ ->
            presenter.setFilter(role.name)
            clearAdapter()
            presenter.reload()
        }

        // 排序策略
        roleFactory.registHolder(IRole.TYPE.SORT, SortHolderCreator)
        roleFactory.registLayout(IRole.TYPE.SORT, R.layout.item_sort)
        // The chosen index picks the matching entry of mSortProps, e.g. choosing the second row
        // sets the sort to mSortProps[1] before clearing and reloading.
        roleFactory.registClick(IRole.TYPE.SORT) { _, context, _ ->
            // 排序选择框
            presenter.mSortProps.let {
                context.selector("", it) { _, which ->
                    presenter.setSort(it[which])
                    clearAdapter()
                    presenter.reload()
                }
            }
        }
    }

    private object SortHolderCreator : (View) -> AbsViewHolder<IRole> {
        override fun invoke(itemView: View): AbsViewHolder<IRole> {
            return SortHolder(itemView)
        }
    }

    private object GameItemHolderCreator : (View) -> AbsViewHolder<IRole> {
        override fun invoke(itemView: View): AbsViewHolder<IRole> {
            return BaseGameItemHolder(itemView) as AbsViewHolder<IRole>
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The flag is read first; when the toolbar is hidden the base view is returned as is,
        // otherwise it is passed through wrapWithToolbar.
        val disable = isHideToolbar()
        val view = super.onCreateView(inflater,container,savedInstanceState)
        return if (disable)
            view
        else
            wrapWithToolbar(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sub_toolbar view must exist in both cases; when hidden it is set GONE and no title
        // is bound.
        if (isHideToolbar()) {
            view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!.visibility = View.GONE
            return
        }
        ToolbarDelegate().apply {
            bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!)
                .title(Res.str(R.string.game_list_title))
                .initMainToolbar()
        }
    }

    private object OpenDetailAction : (IRole, Context, Int) -> Unit {
        override fun invoke(role: IRole, context: Context, position: Int) {
            FragmentLauncher.navigator.launch(GameDetailViewPagerFragment.newInstance(role as BaseGameInfo))
        }
    }

    private object ButtonHolderCreator : (View) -> AbsViewHolder<IRole> {
        override fun invoke(itemView: View): AbsViewHolder<IRole> {
            return ButtonHolder(itemView)
        }
    }

    /**
     * Only acts when a publish topic key was passed. It registers SELF_1 as a button whose tap
     * opens the publish list for that topic, then adds one header item showing the topic title in
     * the topic color.
     */
    fun addPublishHeader() {
        arguments?.apply {
            getString(GameListFragment.getPublishKey())?.let { topicKey ->
                roleFactory.registHolder(IRole.TYPE.SELF_1, ButtonHolderCreator)
                roleFactory.registLayout(IRole.TYPE.SELF_1, R.layout.item_button)
                roleFactory.registClick(IRole.TYPE.SELF_1) { _, _, _ ->
                    FragmentLauncher.navigator.launch(PublishListFragment.createFragment(topicKey))
                }
                addRoles(listOf(SimpleRoleInfo().apply {
                    type = IRole.TYPE.SELF_1
                    // Equal to spanCount (8), so the header spans a full row.
                    layoutSpanSize = spanCount
                    includeAd = false
                    name = TextUtil.toHtml(
                        TextUtil.colorText(PublishItemInfo.newInstance(topicKey).topicTitle, R.color.topic_title)
                    )
                }))
            }
        }
    }

    open fun isFilterShowing() = filterShowing

    open fun isHideToolbar() = hideToolbar

}
