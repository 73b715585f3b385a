/*
 * Lists market entries under a toolbar: section titles and SELF_1 rows, each drawn from a resolved
 * package's icon and label and opened through MarketHelper when tapped. The content string is
 * passed in the arguments; onActivityCreated sets the share title, gives that content to the
 * presenter, sets loaded and then calls reloadCallback. onViewCreated binds the toolbar and
 * registers layouts, a holder factory and click handlers with roleFactory. AdHolder and
 * AdClickHandler both cast each SELF_1 role to AdInfo and its ADData to
 * MarketHelper.RateResolveInfo, so every such row must carry those types or the cast throws.
 */
package com.velvono.ui.fragment.share

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.AdInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint
import com.velvono.util.AdTracker
import com.velvono.util.MarketHelper

class MarketFragment : RoleFragment<RoleView, MarketPresenter>(), RoleView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_toolbar_list
    }

    override fun isShowBanner(): Boolean {
        return loaded
    }

    /**
     * Becomes true in onActivityCreated, and isShowBanner returns it.
     */
    private var loaded = false

    override val presenter: MarketPresenter = MarketPresenter()

    override fun initCommentTab() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sendHelper.shareTitle = Res.str(R.string.market_send_title)

        // A missing content argument reaches loadContent as an empty string, never as null.
        presenter.loadContent(arguments?.getString(argContentKey) ?: "")
        // loaded is set before reloadCallback, so isShowBanner already answers true during that
        // call.
        loaded = true
        reloadCallback()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.onCreateView(inflater, container, savedInstanceState)!!.wrapView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val argContentKey = "arg_content"

        fun newInstance(content: String = ""): MarketFragment {
            val args = Bundle()
            args.putString(argContentKey, content)
            val fragment = MarketFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarDelegate()
                .bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!)
                .title(Res.str(R.string.title_market))
                .initBackAbleToolbar(this@MarketFragment)

        // A BUTTON role whose name equals presenter.appName records a click, and any other BUTTON
        // role records an impression instead.
        roleFactory.registClick(IRole.TYPE.BUTTON) { role, context, position ->
            if (role.name == presenter.appName) {
                AdTracker.trackClick()
            } else {
                AdTracker.trackImpression()
            }
        }
        roleFactory.registLayout(IRole.TYPE.TITLE, R.layout.item_section_title)
        roleFactory.registLayout(IRole.TYPE.SELF_1, R.layout.item_game)
        roleFactory.registHolder(IRole.TYPE.SELF_1, AdHolderFactory)
        roleFactory.registClick(IRole.TYPE.SELF_1, AdClickHandler)
    }

    /**
     * If the resolved info is null the tap does nothing; otherwise MarketHelper launches it with
     * the tapping view's context.
     */
    object AdClickHandler : (IRole, Context, Int) -> Unit {
        override fun invoke(role: IRole, context: Context, position: Int) {
            (role as AdInfo).run {
                (ADData as MarketHelper.RateResolveInfo).resolveInfo?.run {
                    MarketHelper().launch(context, this)
                }
            }
        }
    }

    /**
     * bind lets the base class fill the row first, then overwrites the image and name with the
     * package's icon and label; unlike the click handler, it throws if resolveInfo is null.
     */
    class AdHolder(view: View) : AbsViewHolder<AdInfo>(view) {
        override fun bind(element: AdInfo) {
            super.bind(element)

            itemView.context.apply {
                val rateInfo = element.ADData as MarketHelper.RateResolveInfo
                val drawable = rateInfo.resolveInfo!!.loadIcon(packageManager)
                mImgView?.setImageDrawable(drawable)

                mName?.setText(rateInfo.resolveInfo!!.loadLabel(packageManager))
            }

        }

        /**
         * Left empty because the icon comes from the package manager in bind, not from a URL.
         */
        override fun onLoadImgs(url: String, imageView: ImageView) {

        }

        override fun onLoadAvater(url: String, imageView: ImageView) {
        }
    }

    /**
     * The cast widens AdHolder to the AbsViewHolder<IRole> type that registHolder expects.
     */
    object AdHolderFactory : (View) -> AbsViewHolder<IRole> {
        override fun invoke(view: View): AbsViewHolder<IRole> {
            return AdHolder(view) as AbsViewHolder<IRole>
        }
    }
}
