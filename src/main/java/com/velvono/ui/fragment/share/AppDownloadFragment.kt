/*
 * Shows a toolbar list whose rows are registered by type with roleFactory: title rows, filter rows
 * that copy or share, and game item rows. newInstance hands the content loader to
 * AppDownloadPresenter through a companion-level setter and puts only the toolbar title into the
 * arguments. onActivityCreated calls reloadCallback, sets the loaded flag that isShowBanner
 * reports, and then registers layouts, holders and the filter click. onViewCreated binds the
 * toolbar with the title argument, or with a resource title when that argument is missing or
 * blank.
 */
package com.velvono.ui.fragment.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.info.adapter.holder.BaseGameItemHolder
import com.velvono.data.info.adapter.holder.FilterHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint

class AppDownloadFragment : RoleFragment<RoleView, AppDownloadPresenter>(), RoleView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_toolbar_list
    }

    override fun isShowBanner(): Boolean {
        return loaded
    }

    /**
     * Stays false until onActivityCreated runs, so isShowBanner answers false before then.
     */
    private var loaded = false

    override val presenter = AppDownloadPresenter()

    override fun initCommentTab() {

    }

    /**
     * The cast turns FilterHolder into the AbsViewHolder<IRole> type that registHolder takes, so
     * one factory type serves every row type.
     */
    object FilterHolderFactory : (View) -> AbsViewHolder<IRole> {
        override fun invoke(itemView: View): AbsViewHolder<IRole> {
            return FilterHolder(itemView) as AbsViewHolder<IRole>
        }
    }

    object GameItemHolderFactory : (View) -> AbsViewHolder<IRole> {
        override fun invoke(itemView: View): AbsViewHolder<IRole> {
            return BaseGameItemHolder(itemView) as AbsViewHolder<IRole>
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
        loaded = true

        roleFactory.registLayout(IRole.TYPE.TITLE, R.layout.item_title)

        // the "copy" filter copies, every other filter shares
        roleFactory.registClick(IRole.TYPE.FILTER) { role, context, position ->
            if ((role.key == "copy").not()) {
                // The if expression only picks one of the two presenter function properties, and
                // the trailing invoke runs the chosen one, so each filter click runs exactly one
                // action.
                presenter.shareAction
            } else {
                presenter.copyAction
            }.invoke()
        }

        roleFactory.registHolder(IRole.TYPE.FILTER, FilterHolderFactory)
        roleFactory.registLayout(IRole.TYPE.FILTER, R.layout.item_filter)

        roleFactory.registLayout(IRole.TYPE.GAME_ITEM, R.layout.item_game)
        roleFactory.registHolder(IRole.TYPE.GAME_ITEM, GameItemHolderFactory)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base view must not be null, because the !! throws otherwise; wrapView is applied to
        // that view.
        return super.onCreateView(inflater, container, savedInstanceState)!!.wrapView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val argTitleKey = "arg_title"

        /**
         * The loader goes to the presenter through a static setter, not into the arguments Bundle,
         * so only the title is kept in the arguments; an empty title falls back to the resource
         * title later.
         */
        fun newInstance(loader: () -> JSONObject, title: String = ""): AppDownloadFragment {
            AppDownloadPresenter.setLoader(loader)
            val args = Bundle()
            args.putString(argTitleKey, title)
            val fragment = AppDownloadFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, a title of "  " is blank, so takeIf yields null and
        // R.string.title_app_download is used.
        ToolbarDelegate()
                .bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!)
                .title(arguments?.getString(argTitleKey)?.takeIf { it.isNotBlank() } ?: Res.str(R.string.title_app_download))
                .initBackAbleToolbar(this@AppDownloadFragment)

    }
}
