/*
 * Maps each row type to a view holder factory, a layout resource and click or long-click actions,
 * so that a list adapter can inflate, bind and react to rows of mixed kinds. Holders and layouts
 * are keyed by the type's integer viewType, while click actions are keyed by the type itself. The
 * constructor fills the maps with built-in entries and then passes the factory to RegisterAD.
 * After that, the public regist methods can add entries or replace existing ones. Unknown view
 * types fall back to NoneHolder and item_article rather than failing.
 */
package com.velvono.data.info.adapter

import android.content.Context
import android.view.View
import com.velvono.ad.RegisterAD
import com.velvono.common.R
import com.velvono.data.info.AdInfo
import com.velvono.data.info.ImageInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.adapter.holder.ButtonHolder
import com.velvono.data.info.adapter.holder.CommentViewHolder
import com.velvono.data.info.adapter.holder.NoneHolder
import com.velvono.data.info.adapter.holder.PlayLoopViewHolder
import com.velvono.data.info.adapter.holder.ReplyViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.picture.PicturesFragment
import com.velvono.ui.fragment.share.AppDownloadFragment
import com.velvono.util.AdReportBuilder
import com.velvono.util.AdTracker
import com.velvono.util.GameLauncher
import com.velvono.util.Logger
import com.zyyoona7.extensions.f_2
import com.zyyoona7.extensions.h

class RoleFactory {

    /**
     * Holder factories keyed by viewType. If two types share a viewType, the one registered later
     * replaces the earlier factory.
     */
    private val mHolderMap: HashMap<Int, (view: View) -> AbsViewHolder<IRole>>
    /**
     * Layout resource ids keyed by viewType, under the same overwrite rule as mHolderMap.
     */
    private val mLayoutMap: HashMap<Int, Int>
    /**
     * Tap actions keyed by role type; a type with no entry still shows as a row but runs no action
     * when tapped.
     */
    private val mClickMap: java.util.HashMap<IRole.TYPE, (role: IRole, context: Context, viewID: Int) -> Unit>
    /**
     * Nothing in this class fills this map; only registLongClick adds entries.
     */
    private val mLongClickMap: java.util.HashMap<IRole.TYPE, (role: IRole, context: Context, viewID: Int) -> Unit>

    /**
     * The maps are assigned before the regist calls that write into them. RegisterAD runs last, so
     * any entry it registers for a type replaces the built-in one.
     */
    init {
        mHolderMap = hashMapOf()
        mLayoutMap = hashMapOf()
        mClickMap = hashMapOf()
        mLongClickMap = hashMapOf()
        registHolders()
        registLayouts()
        registClicks()
        RegisterAD.register(this)
    }

    /**
     * Returns false and logs the type when no tap action exists; onClick uses this as its guard.
     */
    fun clickAble(role: IRole): Boolean {
        if (mClickMap.containsKey(role.type)) return true
        h.j("Role factory no find onclick ${role.type}")
        return false
    }

    /**
     * Never returns null. An unregistered viewType yields a NoneHolder bound to the given view, so
     * a missing registration shows an empty row instead of crashing.
     */
    fun createViewHolder(viewType: Int, itemView: View): AbsViewHolder<IRole> {
        if (!mHolderMap.containsKey(viewType)) {
            Logger.debug("Role factory no find holder $viewType")
            return NoneHolder(itemView)
        }
        // The containsKey check above ensures the lookup is non-null, so the cast only re-types
        // the factory's result.
        val absViewHolder = mHolderMap[viewType]?.invoke(itemView) as AbsViewHolder<IRole>
        h.h("createViewHolder $viewType ${absViewHolder::class.java.simpleName}")
        return absViewHolder
    }

    /**
     * For example, an unregistered viewType returns item_article, which matches the layout
     * registered for VIDEO and ARTICLE.
     */
    fun getLayout(viewType: Int): Int {
        if (!mLayoutMap.containsKey(viewType)) {
            Logger.debug("Role factory no find layout $viewType")
            return R.layout.item_article
        }
        return mLayoutMap[viewType] as Int
    }

    fun longClickAble(role: IRole): Boolean {
        if (mLongClickMap.containsKey(role.type)) return true
        h.j("Role factory no find onlongclick ${role.type}")
        return false
    }

    /** Hear each tapped row (analytics, counted actions). */
    val clickListeners = ArrayList<(IRole) -> Unit>()

    /**
     * Listeners hear every tap, even for types with no registered action, and they run before that
     * action.
     */
    fun onClick(role: IRole, context: Context, viewID: Int) {
        clickListeners.forEach { it(role) }
        if (clickAble(role))
            mClickMap[role.type]?.invoke(role, context, viewID)
    }

    /**
     * Unlike onClick, no listeners are notified here.
     */
    fun onLongClick(role: IRole, context: Context, viewID: Int) {
        if (longClickAble(role))
            mLongClickMap[role.type]?.invoke(role, context, viewID)
    }

    /**
     * Registers the holder, layout and tap action for one type in a single call; any earlier
     * entries for that type or its viewType are overwritten.
     */
    fun regist(type: IRole.TYPE,
               layout: Int,
               createHolder: (view: View) -> AbsViewHolder<IRole>,
               onClick: (role: IRole, context: Context, viewID: Int) -> Unit) {
        registHolder(type, createHolder)
        registLayout(type, layout)
        registClick(type, onClick)
    }

    fun registClick(type: IRole.TYPE, onClick: (role: IRole, context: Context, viewID: Int) -> Unit) {
        mClickMap[type] = onClick
    }

    /**
     * Only MANDI_AD, BIGPICTURE, VIDEO, ARTICLE, ARTICLE_RECT, PICTURE, SETTING_STAR and GAME_BOOT
     * get tap actions here. The remaining types registered in registHolders have none.
     */
    protected fun registClicks() {
        // The role must be an AdInfo, otherwise the cast throws a ClassCastException.
        registClick(IRole.TYPE.MANDI_AD) { role: IRole, context: Context, viewID: Int ->
            val adInfo = role as AdInfo
            // URLs with this prefix open an in-app download screen whose report is built lazily
            // from the URL and cover; any other URL is passed to f_2.a with the context.
            if (adInfo.mBrowserUrl.startsWith("http://a.app.qq.com/o/simple.jsp?pkgname=")) {
                FragmentLauncher.navigator.show(AppDownloadFragment.newInstance({
                    AdReportBuilder.builder.build(adInfo.mBrowserUrl, adInfo.cover)
                }))
            } else {
                f_2.a(context, adInfo.mBrowserUrl, true)
            }
        }
        // An ImageInfo opens its whole image list at its own position; any other role opens a
        // viewer for its single cover.
        registClick(IRole.TYPE.BIGPICTURE) { role: IRole, context: Context, viewID: Int ->
            val fragment = if (role is ImageInfo) {
                PicturesFragment.createAt(role.imgs, role.pos)
            } else {
                PicturesFragment.createForUrl(role.cover)
            }
            FragmentLauncher.navigator.show(fragment)
        }
        // VIDEO, ARTICLE, ARTICLE_RECT and PICTURE share one action: the role is wrapped in a new
        // ParserInfo and shown in a FavAbleFragment.
        registClick(IRole.TYPE.VIDEO) { role: IRole, context: Context, viewID: Int ->
            FragmentLauncher.navigator.show(FavAbleFragment.newInstance(ParserInfo().init(role)))
        }
        registClick(IRole.TYPE.ARTICLE) { role: IRole, context: Context, viewID: Int ->
            FragmentLauncher.navigator.show(FavAbleFragment.newInstance(ParserInfo().init(role)))
        }
        registClick(IRole.TYPE.ARTICLE_RECT) { role: IRole, context: Context, viewID: Int ->
            FragmentLauncher.navigator.show(FavAbleFragment.newInstance(ParserInfo().init(role)))
        }
        registClick(IRole.TYPE.PICTURE) { role: IRole, context: Context, viewID: Int ->
            FragmentLauncher.navigator.show(FavAbleFragment.newInstance(ParserInfo().init(role)))
        }
        registClick(IRole.TYPE.SETTING_STAR) { role: IRole, context: Context, viewID: Int ->
            AdTracker.trackClick(context)
        }
        // 游戏启动
        registClick(IRole.TYPE.GAME_BOOT) { role: IRole, context: Context, viewID: Int ->
            GameLauncher.launch(context)
        }
    }

    /**
     * Stored under type.viewType, so createViewHolder finds it by the integer that the adapter
     * receives.
     */
    fun registHolder(type: IRole.TYPE, createHolder: (view: View) -> AbsViewHolder<IRole>) {
        mHolderMap[type.viewType] = createHolder
    }

    /**
     * Every type registered here also gets a layout in registLayouts. Keep the two lists in step,
     * or a row would pair a holder with the fallback layout.
     */
    protected fun registHolders() {
        registHolder(IRole.TYPE.BIGPICTURE) { view ->
            BigImageHolder(view)
        }
        registHolder(IRole.TYPE.PICTURE, PictureHolderCreator)
        registHolder(IRole.TYPE.VIDEO, VideoHolderCreator)
        registHolder(IRole.TYPE.ARTICLE, ArticleHolderCreator)
        registHolder(IRole.TYPE.ARTICLE_RECT, ArticleRectHolderCreator)
        registHolder(IRole.TYPE.MANDI_AD, MandiAdHolderCreator)
        registHolder(IRole.TYPE.TITLE, TitleHolderCreator)
        registHolder(IRole.TYPE.FILTER, FilterHolderCreator)
        registHolder(IRole.TYPE.BUTTON, ButtonHolderCreator)
        registHolder(IRole.TYPE.LOOP_NEWS) { view ->
            PlayLoopViewHolder(view) as AbsViewHolder<IRole>
        }
        registHolder(IRole.TYPE.COMMENT) { view ->
            CommentViewHolder(view) as AbsViewHolder<IRole>
        }
        // The see-all comment row reuses the generic button holder.
        registHolder(IRole.TYPE.COMMENT_SEE_ALL) { view ->
            ButtonHolder(view)
        }
        registHolder(IRole.TYPE.REPLY) { view ->
            ReplyViewHolder(view) as AbsViewHolder<IRole>
        }
        // SEND uses the same holder class as REPLY.
        registHolder(IRole.TYPE.SEND) { view ->
            ReplyViewHolder(view) as AbsViewHolder<IRole>
        }
        registHolder(IRole.TYPE.RECEIVE, ReceiveHolderCreator)
        registHolder(IRole.TYPE.SETTING_STAR, SettingStarHolderCreator)
        registHolder(IRole.TYPE.GAME_BOOT, GameBootHolderCreator)
    }

    fun registLayout(type: IRole.TYPE, layout: Int) {
        mLayoutMap[type.viewType] = layout
    }

    /**
     * Several types share item_common or item_article, so one layout can back different holders.
     */
    protected fun registLayouts() {
        registLayout(IRole.TYPE.BIGPICTURE, R.layout.item_big_picture)
        registLayout(IRole.TYPE.PICTURE, R.layout.item_common)
        registLayout(IRole.TYPE.VIDEO, R.layout.item_article)
        registLayout(IRole.TYPE.ARTICLE, R.layout.item_article)
        registLayout(IRole.TYPE.ARTICLE_RECT, R.layout.item_article_rect)
        registLayout(IRole.TYPE.MANDI_AD, R.layout.item_mandi_ad)
        registLayout(IRole.TYPE.TITLE, R.layout.item_title)
        registLayout(IRole.TYPE.FILTER, R.layout.item_filter)
        registLayout(IRole.TYPE.BUTTON, R.layout.item_button)
        registLayout(IRole.TYPE.LOOP_NEWS, R.layout.item_loop_news)
        registLayout(IRole.TYPE.COMMENT, R.layout.item_common)
        registLayout(IRole.TYPE.COMMENT_SEE_ALL, R.layout.item_comment_see_all)
        registLayout(IRole.TYPE.REPLY, R.layout.item_common)
        registLayout(IRole.TYPE.SEND, R.layout.item_common)
        registLayout(IRole.TYPE.RECEIVE, R.layout.item_common)
        registLayout(IRole.TYPE.SETTING_STAR, R.layout.item_setting_star)
        registLayout(IRole.TYPE.GAME_BOOT, R.layout.item_game_boot)
    }

    /**
     * Same signature as registClick, but the action runs only from onLongClick.
     */
    fun registLongClick(type: IRole.TYPE, onClick: (role: IRole, context: Context, viewID: Int) -> Unit) {
        mLongClickMap[type] = onClick
    }
}
