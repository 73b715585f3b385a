/*
 * Base screen for a paged list of IRole items in a six-span grid with pull-to-refresh, auto
 * load-more, native ads, an optional comment send bar and a share view. onCreateView builds the
 * list, refresh view and toolbar views, and onActivityCreated decides whether the send bar is used
 * and binds it. Refresh and load-more gestures reach a presenter that implements
 * IPageAblePresenter, whose completion callbacks stop the indicators. The presenter then calls
 * addItems or appendItems, which run insertAds first. Actions requested before the view exists are
 * kept in mPendingAction and replayed at the end of onActivityCreated.
 */
package com.velvono.ui.base

import android.Manifest
import android.content.Context
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.andview.refreshview.XRefreshView
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.NativeAdHolder
import com.velvono.ad.base.NativeAdPool
import com.velvono.common.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.adapter.RoleAdapter
import com.velvono.data.info.adapter.RoleFactory
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BaseMvpFragment
import com.velvono.mvp.MvpPresenter
import com.velvono.ui.fragment.SendMsgFragment.SendType
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.share.ShareFragment
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.LoadingView
import com.velvono.ui.view.SWRefreshView
import com.velvono.ui.view.ToolbarTab
import com.velvono.ui.view.XRecycleView
import com.velvono.util.AdTracker
import com.velvono.util.DialogHelper
import com.velvono.util.LogConfig
import com.velvono.util.PermissionHelper
import com.velvono.util.SendHelper
import com.zyyoona7.extensions.b
import com.zyyoona7.extensions.c
import com.zyyoona7.extensions.d
import com.zyyoona7.extensions.g

abstract class RoleFragment<V : RoleView, P : MvpPresenter<RoleView>> : BaseMvpFragment<RoleView, P>(),
        RoleView, AdClearable {

    /**
     *     private
     */

    private fun hideToolbarViews() {
        // Hiding uses GONE, so the icon and tab give up their layout space.
        mIconView?.visibility = View.GONE
        mToolbarTab?.visibility = View.GONE

    }

    private fun showToolbarViews() {
        mIconView?.visibility = View.VISIBLE
        mToolbarTab?.visibility = View.VISIBLE
        // The icon gets the tinted default drawable here; a later setFavIconRes action replaces
        // it.
        mIconView?.let {
            it.setImageDrawable(Res.drawable(R.drawable.ic_toolbar_icon, R.color.icon_tint))
        }
    }

    /**
     * Assigned in initRecycleView during onCreateView; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var mRecycleView: XRecycleView

    fun getRecycleView() = mRecycleView

    private lateinit var mRefreshView: SWRefreshView
    private lateinit var mAdapter: RoleAdapter

    val adapter: RoleAdapter get() = mAdapter

    private var mLoadingView: LoadingView? = null

    private var mToolbarTab: ToolbarTab? = null
    private var mIconView: ImageView? = null
    private var mEmptyView: View? = null
    private var mHeaderView: View? = null
    private var mSendButton: TextView? = null
    private var mHintView: TextView? = null
    private var mBackButton: ImageView? = null

    /**
     * Set by loadMore and cleared by the next insertAds, so one call to insertAds after a
     * load-more can skip ad insertion.
     */
    private var mFirstLoad = false
    private val mSendHelper: SendHelper = SendHelper()
    private val mRoleFactory: RoleFactory =
            RoleFactory()

    val roleFactory get() = mRoleFactory

    /**
     * The holder is given this fragment through setViewName, loaded in onAttach and cleared in
     * clearAllAD.
     */
    private var mNativeAdHolder: NativeAdHolder =
            NativeAdHolder().apply { setViewName(this@RoleFragment) }
    private val mAdHelper = DialogHelper()
    val sendHelper: SendHelper get() = mSendHelper
    fun getAdHelper(): DialogHelper = mAdHelper
    /**
     * Holds only one deferred view action; setFavIconRes and showAdAtPosition each replace
     * whatever was stored before.
     */
    private var mPendingAction: () -> Unit = {}

    private fun initRecycleView(view: View) {
        val items = ArrayList<IRole>()
        val adapter =
                RoleAdapter(items, mRoleFactory)
        mAdapter = adapter
        // Expands a "see all" comment in place by swapping it for its replies. Example: elements
        // [A, S, B], where S has replies r1 and r2, become [A, r1, r2, B], and both replies take
        // S's span size. S must be in the list, because its index is where the replies go.
        mRoleFactory.registClick(IRole.TYPE.COMMENT_SEE_ALL) { info: IRole, context: Context, _: Int ->
            if (info is CommentInfo) {
                val pos = adapter.mElements.indexOf(info)
                adapter.mElements.remove(info)
                info.replays.forEach { it.layoutSpanSize = info.layoutSpanSize }
                // addAll shifts the later items, so notifyDataSetChanged below redraws the whole
                // list instead of one range.
                adapter.mElements.addAll(pos, info.replays)
                adapter.notifyDataSetChanged()
            }
        }

        // Opening a comment shows its reply screen, and reloadCallback is passed in so the list
        // refreshes from there.
        mRoleFactory.registClick(IRole.TYPE.COMMENT) { info: IRole, context: Context, _: Int ->
            FragmentLauncher.launch(ReplyFragment.newInstance(info as CommentInfo) { reloadCallback() })
        }

        mRecycleView = view.findViewById(R.id.xrecyclerview)!!
        // initDivider reads mRecycleView, so it must run after the findViewById above.
        initDivider()
        mRecycleView.disableAnimate()

        // The grid has spanCount columns, six by default, and each item fills as many columns as
        // its span size.
        mRecycleView.layoutManager = MyGridLayoutManager(mRecycleView.context, spanCount)

        mRecycleView.adapter = mAdapter
    }

    /**
     * Any call to setSpanSizeLookup has no effect, so the lookup can only be set through
     * applySpanSizeLookup.
     */
    class MyGridLayoutManager : GridLayoutManager {

        constructor(context: Context?, spanCount: Int) : super(context, spanCount)

        fun applySpanSizeLookup(lookUp: SpanSizeLookup) {
            super.setSpanSizeLookup(lookUp)
        }

        override fun setSpanSizeLookup(lookUp: SpanSizeLookup) {
            // ignored; the lookup is only set through applySpanSizeLookup
        }
    }

    private fun initRefreshView(view: View) {
        mRefreshView = view.findViewById(R.id.refresh_view)!!
        // The pull-to-refresh flag is read once here, so a subclass must have settled
        // enablePullRefresh before onCreateView.
        mRefreshView.mEnablePullRefresh = enablePullRefresh
        mRefreshView.setPullLoadEnable(true)
        mRefreshView.setSilenceLoadMore(true)
        mRefreshView.setAutoLoadMore(true)
        mRefreshView.enableReleaseToLoadMore(false)
        mRefreshView.enableRecyclerViewPullUp(true)
        mRefreshView.enablePullUpWhenLoadCompleted(true)
        // update data

        mRefreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            // This override runs refreshData after the superclass handling, which links the
            // refresh view to the presenter.
            override fun a(isSilence: Boolean) {
                super.a(isSilence)
                refreshData()
            }

            // This override runs loadMore after the superclass handling, which fetches the next
            // page.
            override fun c(state: Boolean) {
                super.c(state)
                loadMore()
            }
        })
    }

    /**
     *  open or protected
     */

    // footer view
    open fun stopLoadMore(success: Boolean = true) {
        // The loading view is hidden as well, because loadMore showed it.
        mRefreshView.stopLoadMore(success)
        mLoadingView?.hideLoading()
    }

    /**
     * The lock is this fragment instance, so concurrent ad requests take turns on the holder. Each
     * request passes spanCount.
     */
    @Synchronized
    fun getAdInfo() = mNativeAdHolder.getAd(spanCount)

    fun insertAds(arrayList: ArrayList<IRole>) {
        // Ads are added unless a load-more just ran and brought an empty page. Example: after
        // loadMore an empty list is left as is, while a list of five items still gets ads. The
        // flag is then cleared either way.
        if (!mFirstLoad || arrayList.size != 0) {
            AdMgr.addNativeToIRole(arrayList) { getAdInfo() }
        }
        mFirstLoad = false
    }

    fun setHtmlTitle(title: String) {
        view?.findViewById<TextView>(R.id.txt_title)?.let {
            it.text = Html.fromHtml(title)
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike clearAdapter, this also notifies the adapter, so the list redraws empty at once.
     */
    fun clearItems() {
        val adapter = adapter
        adapter.removeAll()
        adapter.notifyDataSetChanged()
    }
    /**
     *    properties
     */
    open fun getLayoutId(): Int {
        return R.layout.fragment_role
    }

    open var enablePullRefresh: Boolean
        get() = mEnablePullRefresh
        set(enable) {
            mEnablePullRefresh = enable
        }

    open fun isShowBanner(): Boolean {
        return mShowBanner
    }

    /**
     * Returns mSpanCount, six unless a subclass overrides it; the grid layout manager and the ad
     * requests both use this value.
     */
    open val spanCount: Int
        get() = mSpanCount

    open fun getSendType(): SendType {
        return SendType.MESSAGE
    }

    /**
     * Called from initRecycleView; a subclass can override it to use a different divider or none.
     */
    open fun initDivider() {
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(Res.drawable(R.drawable.divider, R.color.divider_color))
        mRecycleView.addItemDecoration(decoration)
    }

    /**
     * Called by refreshData before a new first page is requested; it sends no notification,
     * because addItems notifies the whole set.
     */
    protected open fun clearAdapter() {
        mAdapter.removeAll()
    }

    fun getClickListener(): (View) -> Unit {
        return mClickListener
    }


    fun setClickListener(listener: (View) -> Unit) {
        mClickListener = listener
    }

    private var mClickListener: (View) -> Unit = {}

    /** The toolbar icon shows [res]; a tap on it runs the click listener. */
    fun setFavIconRes(res: Int) {
        // The action is stored first so that onActivityCreated can replay it. It runs at once only
        // if the view already exists.
        mPendingAction = {
            mIconView?.visibility = View.VISIBLE
            mIconView?.setImageResource(res)
            mIconView?.setOnClickListener { getClickListener()(it) }
        }
        if (view != null) mPendingAction()
    }

    private var mEnablePullRefresh = true
    private var mShowBanner = false
    private var mSpanCount = 6
    /**
     *    init
     */
    open fun initCommentTab() {
        // Works only when the presenter is ICommentAble. The tab then shows its comment count, and
        // refreshData calls this again so the count stays current.
        val presenter = mPresenter
        if (presenter is ICommentAble) {
            mToolbarTab?.initActive(R.drawable.ic_comment, presenter.mCommentCount.toString())
            mToolbarTab?.setOnClickListener { view ->
                if (adapter.getFirstCommentPos() >= 0)
                    getRecycleView().smoothScrollToPosition(adapter.getFirstCommentPos())
            }
        }
    }

    fun setEmptyClick(click: (View) -> Unit) {
        // The header is hidden so that only the empty view shows, and the given click handler is
        // attached to it.
        mHeaderView?.visibility = View.GONE
        mEmptyView?.visibility = View.VISIBLE
        mEmptyView?.setOnClickListener {
            click(it)
        }
    }

    open fun reloadCallback() {
        refreshData()
    }

    open fun stopRefresh() {
        mRefreshView.stopRefresh()
        mLoadingView?.hideLoading()
    }

    /**
     * Any of these views may be missing from the layout; the fields stay null and every use of
     * them is null-safe.
     */
    open fun initViews(view: View) {
        mToolbarTab = view.findViewById(R.id.toolbar_tab)
        mIconView = view.findViewById<View>(R.id.toolbar_icon) as? ImageView
        val imageView = view.findViewById<View>(R.id.btn_back) as? ImageView
        mBackButton = imageView
        imageView?.setImageDrawable(Res.drawable(R.drawable.ic_back, R.color.icon_tint))
        mBackButton?.setOnClickListener {

        }
        mHeaderView = view.findViewById(R.id.header_view)
        mEmptyView = view.findViewById(R.id.empty_view)
        mHintView = view.findViewById<View>(R.id.txt_hint) as? TextView
        mSendButton = view.findViewById(R.id.btn_send)

    }

    fun initShareButton() {
        // This needs both the current fragment's activity and a share_view in this layout; if
        // either is missing, nothing is set up.
        val ac = FragmentLauncher.currentFragment()?.activity
        val shareView = view?.findViewById<View>(R.id.share_view)
        if (ac != null && shareView != null) {
            shareView.visibility = View.VISIBLE
            mAdHelper.bindTitle(shareView, Res.str(R.string.share))
            mAdHelper.attach(ac)
            mAdHelper.setIconSize(12, true)
            mAdHelper.itemClickListener = { info: ResolveInfo ->
                PermissionHelper.requestPermission({
                    mAdHelper.getShareUri()?.let {
                        FragmentLauncher.start(
                                ShareFragment.newInstance(it, mAdHelper.url, mAdHelper.content,
                                        info)
                        )
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    fun showAdAtPosition(position: Int) {
        // only run last one
        mPendingAction = {
            val shareView = view?.findViewById<View>(R.id.share_view)
            if (shareView != null) {
                shareView.visibility = View.VISIBLE
                mAdHelper.bindAdView(shareView, position, View.OnClickListener { getClickListener()(it) })
            }
        }
        mPendingAction()
    }

    fun logMessage(msg: String) {
    }

    fun notifyItemsChanged(size: Int) {
        // Marks everything from index size to the end. Example: 10 items and size 4 mark positions
        // 4 to 9, which is six items.
        mAdapter.notifyItemRangeChanged(size, mAdapter.itemCount - size)
    }

    fun notifyRangeChanged(positionStart: Int, itemCount: Int) {
        mAdapter.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun isReady(): Boolean {
        return super.isReady()
    }

    /**
     * 1. refresh
     */
    open fun reloadData() {
        refreshData()
    }

    open fun loadMore() {
        // A new batch of native ads is requested each time before the next page loads.
        NativeAdPool.loadNativeAds()
        mLoadingView?.showLoading()
        mFirstLoad = true
        val presenter = mPresenter
        if (presenter is IPageAblePresenter) {
            // The presenter reports success or failure, which is passed on to stopLoadMore.
            presenter.loadPages { ok -> stopLoadMore(ok) }
        }
    }

    open fun refreshData() {
        d("onXRefresh")
        mLoadingView?.showLoading()
        val presenter = mPresenter
        if (presenter is IPageAblePresenter) {
            // The list is emptied before the first page is requested, and only when the presenter
            // can page.
            clearAdapter()
            presenter.refreshPages {
                stopRefresh()
                // The comment tab is rebuilt after each refresh so its count matches the
                // presenter.
                initCommentTab()
            }
        }
    }

    /**
     *    framework life cycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // With no parent the layout is inflated detached, and the fragment framework attaches the
        // returned view.
        val view = inflater.inflate(getLayoutId(), null, false)

        initRecycleView(view)
        initRefreshView(view)
        if (AdTracker.isDebugMode()) {
            val statusBarHeight = CoordinatorTabLayout.SystemView.getStatusBarHeight(activity)
            g("statusBarHeight px $statusBarHeight " + "dp=" + b(context, statusBarHeight),
                    LogConfig.normalTag())
        }

        val topView = view.findViewById<ViewGroup>(R.id.top_view)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds top padding equal to the status bar height so the top view sits below the
            // status bar.
            topView.setPadding(0, CoordinatorTabLayout.SystemView.getStatusBarHeight(activity), 0, 0)
        }

        // init other view
        initViews(view)

        // Searched after initViews; it may be null, and every use of it is null-safe.
        mLoadingView = LoadingView.findLoadingView(view)

        if (isShowBanner()) {
            view.findViewById<ViewGroup>(R.id.banner_container)?.let {
                AdMgr.showBanner(_mActivity, it)
            }
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // && binds tighter than ||, so the send bar is set up either when the presenter is
        // ICommentAble and chat is enabled, or when the send type is anything but MESSAGE.
        // Example: a SEARCH type with a presenter that is not ICommentAble still gets the send
        // bar.
        if (mPresenter is ICommentAble && GlobeSetting.chatEnable() || getSendType() !=
                SendType.MESSAGE) {
            when (getSendType()) {
                SendType.SEARCH,
                SendType.FILTER -> {
                    hideToolbarViews()
                }
                SendType.MESSAGE -> {
                    showToolbarViews()
                    initCommentTab()
                }
            }
            mSendHelper.setHintView(mHintView)
            mSendHelper.bindSendButton(mSendButton, getSendType(), Res.str(R.string.send))
            // The send icon is sized to the middle font size so it lines up with the button text.
            val viewSize = Res.fontMiddle()
            val imgLogo = Res.drawable(R.drawable.ic_send, R.color.icon_tint, viewSize, viewSize)
            mSendButton?.setCompoundDrawables(imgLogo, null, null, null)

            mSendHelper.setOnSendListener { content: String, urls: ArrayList<String> ->
                mSendHelper.setImageCount(urls.size)
                d("$content $urls")
                val presenter = mPresenter
                if (presenter is ICommentAble) {
                    mSendHelper.startSending()
                    // The comment posted is the sender's prefix followed by the typed text,
                    // together with the local image paths and the presenter's topic key, title and
                    // url.
                    CommentAPI.postCommentWithLocalImg(presenter.mTopicKey,
                            presenter.mTopicTitle, presenter.mTopicUrl,
                            mSendHelper.getCommentUser(), mSendHelper.getPrefix() + content, urls,
                            object :
                                    OnSocialCallBack() {
                        override fun OnSucceed() {
                            // On success the list reloads so the new comment shows. On success or
                            // failure finishSending ends the sending state.
                            reloadData()

                            mSendHelper.finishSending()
                        }

                        override fun OnFail(msg: String) {
                            showError(msg)
                            mSendHelper.finishSending()
                        }
                    }) { progress: Int ->
                        mSendHelper.updateProgress(progress)
                    }

                }
            }
        } else {
            // hide send comment layout
            mHeaderView?.visibility = View.GONE
        }

        // execute last delay job
        mPendingAction()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Ad loading starts at attach time so ads can be ready by the time the first page arrives.
        mNativeAdHolder.load()
        logMessage("attach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Umeng.updateCfgWhenVip(_mActivity)
    }

    override fun onDetach() {
        super.onDetach()
        logMessage("onDetach")
        // Cached ads are cleared first, then every holder the adapter recorded is destroyed.
        clearAllAD()
        mAdapter.mAllHolders.forEach {
            c("onDetach recycle ${it.javaClass.simpleName}", LogConfig.recycleTag())
            it.destory()

        }
    }

    override fun clearAllAD() {
        // clear ad cache
        mNativeAdHolder.clear()
    }

    /**
     * mvp callback
     */

    override fun addItems(arrayList: ArrayList<IRole>, pos: Int) {
        // insertAds may change the list before the adapter takes it, and the whole data set is
        // then notified.
        insertAds(arrayList)
        mAdapter.addItems(arrayList, pos)
        mAdapter.notifyDataSetChanged()

    }

    override fun appendItems(arrayList: ArrayList<IRole>) {
        insertAds(arrayList)
        // The old count marks where the new range starts. The list size is read after insertAds,
        // so the range covers whatever the list holds at that point.
        val old = mAdapter.itemCount
        mAdapter.addItems(arrayList)
        mAdapter.notifyItemRangeInserted(old, arrayList.size)
    }
}
