/*
 * Runs a comment search screen: the list shows search results and saved search history, and the
 * input bar starts a new search. A search can start from the send bar, a result row or a history
 * row, and each one goes through performSearch. performSearch hands the text to the SearchData
 * presenter, reloads the list, calls the callback held in the companion and stores the text. The
 * stored text fills the input the next time the screen is set up. newInstance must be used to
 * create the screen, because it supplies the topic key and hint arguments and sets the shared
 * callback.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.SendMsgFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.news.MandiNewsFragment
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

/*
    评论搜索界面
 */
class SearchFragment : RoleFragment<RoleView, SearchData>(), RoleView {

    private var pageSize = 24

    override val presenter = SearchData()
    override val spanCount: Int get() = pageSize


    companion object {
        /**
         * Lives in the companion, so every SearchFragment shares one callback and the latest
         * newInstance call decides which one runs.
         */
        private var searchCallback: (key: String) -> Unit = DefaultSearchCallback
        private var defaultCallback: (key: String) -> Unit = DefaultSearchCallback

        private val searchArgKey = "arg_search"
        private val hintArgKey = "arg_hint"
        /**
         * The search key is stored both as the presenter's topic key and as its title (see
         * onCreate). The hint is shown in the send bar.
         */
        fun newInstance(searchKey: String = RequestCode.TOPIC_SEARCH_KEY
                        , callback: (key: String) -> Unit = defaultCallback
                        , hint: String = Res.str(R.string.search_hint)): SearchFragment{
            val b = Bundle().apply {
                putString(searchArgKey, searchKey)
                putString(hintArgKey, hint)
            }

            val fragment = SearchFragment().apply {
              arguments = b
            }

            searchCallback = callback

            return fragment
        }



        // default callback
        private object DefaultSearchCallback : (String) -> Unit {
            /**
             * Puts the global game search key in front unless the text already contains it. With
             * gameSearchKey "K", the text "dragons" becomes "K dragons", while "K dragons" passes
             * unchanged. It then opens a news list for that query.
             */
            override fun invoke(searchKey: String) {
                val request : String
                val gameSearchKey = GlobeSetting.gameSearchKey
                if (!searchKey.contains(gameSearchKey)) {
                    request = gameSearchKey + " " + searchKey
                } else {
                    request = searchKey
                }
                FragmentLauncher.launch(MandiNewsFragment.newInstanceBySearchKey(request))
            }
        }


        /**
         * Uses the same store key as saveSearchKey, so it returns the last text passed to
         * performSearch, or defaultValue if nothing has been saved.
         */
        fun readSearchKey(defaultValue: String = ""): String {
            return GlobeSetting.BOOK_DELETE_ABLE.read("searh_key", defaultValue)
        }

        fun saveSearchKey(keyWord: String) { GlobeSetting.BOOK_DELETE_ABLE.write("searh_key", keyWord) }
    }



    override fun getSendType(): SendMsgFragment.SendType = SendMsgFragment.SendType.SEARCH

    override fun initCommentTab() { /* pass */ }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument gives an empty topic key instead of null.
        val topicKey = arguments?.getString(searchArgKey) ?: ""
        presenter.mTopicKey = topicKey
        presenter.mTopicTitle = topicKey
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return attachView(super.onCreateView(inflater, container, savedInstanceState))
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both row types use the item_search layout but get different holders and click actions.
        roleFactory.run {
            registLayout(IRole.TYPE.SEARCH, R.layout.item_search)     // 搜索内容
            registHolder(IRole.TYPE.SEARCH, SearchHolderFactory)
            // Before searching for a comment row's content, a praise is posted for it; a null
            // content searches for an empty string.
            registClick(IRole.TYPE.SEARCH) { role, _, _ ->
                if (role is CommentInfo) CommentAPI.postPrise(role.topicKey, role.comment_id, true)
                performSearch(role.content ?: "")
            }

            registLayout(IRole.TYPE.SEARCH_HISTORY, R.layout.item_search)
            // The unchecked cast lets a holder typed to SearchItem be stored where IRole holders
            // are expected.
            registHolder(IRole.TYPE.SEARCH_HISTORY) {
                SearchHistoryHolder(it) as AbsViewHolder<IRole>
            }
            registClick(IRole.TYPE.SEARCH_HISTORY) { role, _, _ ->
                performSearch(role.content ?: "")
            }
        }

        reloadCallback()
        sendHelper.run {
            // Fills the input with the last saved search text.
            setContent(SearchFragment.readSearchKey())

            val hint = arguments?.getString(hintArgKey) ?: ""
            setHint(hint)
            // The message is added to the history before the search runs and the list reloads.
            setOnSendListener { msg, ext ->
                presenter.addSearchHistory(msg)
                performSearch(msg)
            }
            setSendType(this@SearchFragment.getSendType())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDetach() {
        // Pairs with attachView in onCreateView and runs before super.onDetach.
        detachView()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化Toolbar支持
        val delegate = ToolbarDelegate()
        // The !! throws if the layout has no sub_toolbar view.
        val toolbar: ToolbarHint = view.findViewById(R.id.sub_toolbar)!!
        delegate.bind(toolbar).title(Res.str(R.string.search))
            .initBackAbleToolbar(this)
    }


    fun refreshSearch() {
        // Empties the list before loading so that old results do not stay mixed in; the load's
        // Boolean result is ignored.
        clearAdapter()
        presenter.load(NoOpBooleanCallback)
    }

    fun performSearch(searchContent: String) {
        // Order: update the presenter's query, reload, notify the shared callback, then persist
        // the text for readSearchKey.
        presenter.setSearchContent(searchContent)
        refreshSearch()
        searchCallback(searchContent)

        SearchFragment.saveSearchKey(searchContent)
    }




    class CommentInfoHolder(view: View) : AbsViewHolder<CommentInfo>(view) {

        override fun bind(element: CommentInfo) {
            // Views are looked up only on the first bind and are reused when the holder is
            // recycled.
            if (mName == null) {
                mName = itemView.findViewById(R.id.txt_name)
                mPriseCount = itemView.findViewById(R.id.txt_prise_count)
            }

            mName?.text = element.content
            mPriseCount?.text = element.praiseCount
        }

        /**
         * Both image hooks are empty, so result rows never load pictures.
         */
        override fun onLoadAvater(url: String, imageView: ImageView) { }
        override fun onLoadImgs(url: String, imageView: ImageView) { }
    }

    /**
     * An inner class, so the remove click can reach this fragment's presenter and refreshSearch.
     */
    inner class SearchHistoryHolder(itemView: View) : AbsViewHolder<SearchData.SearchItem>(itemView) {

        override fun onLoadAvater(url: String, imageView: ImageView) { }
        override fun onLoadImgs(url: String, imageView: ImageView) { }

        override fun bind(element: SearchData.SearchItem) {
            if (mName == null) {
                mName = itemView.findViewById(R.id.txt_name)
                mImgView = itemView.findViewById(R.id.img)
                mPriseCount = itemView.findViewById(R.id.txt_prise_count)
            }

            mPriseCount?.visibility = View.GONE

            // If the layout has no img view, neither the text nor the remove icon is set.
            mImgView?.let {
                mName?.text = element.content // tag

                it.visibility = View.VISIBLE
                // 点击图标移除该条搜索记录
                it.setOnClickListener {
                    // Removes this entry from the history, then clears and reloads the whole list.
                    presenter.removeSearchHistory(element.content)
                    refreshSearch()
                }

                it.setImageDrawable(Res.drawable(R.drawable.ic_remove, R.color.icon_tint))
            }
        }
    }




    private object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(value: Boolean) { /* pass */ }
    }

    private object SearchHolderFactory : (View) -> AbsViewHolder<IRole> {
        /**
         * Builds the holder for SEARCH rows, showing each CommentInfo's content and praise count.
         */
        override fun invoke(itemView: View): AbsViewHolder<IRole> = CommentInfoHolder(itemView) as AbsViewHolder<IRole>
    }


}
