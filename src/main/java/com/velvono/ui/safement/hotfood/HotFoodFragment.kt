/*
 * Shows roles for one keyword in an eight-column grid, reloading whenever a FILTER item is
 * clicked. onCreate registers click and item analytics, hands the keyword argument to the
 * presenter and wires up the filter clicks. onActivityCreated then triggers the first load.
 */
package com.velvono.ui.safement.hotfood

import android.os.Bundle
import com.velvono.data.Umeng
import com.velvono.data.info.base.IRole
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.util.AnalyticsUtil

class HotFoodFragment : RoleFragment<RoleView, HotFoodPresenter>(), RoleView {

    private var columnCount = 8

    override val spanCount: Int
        get() = columnCount

    override val presenter: HotFoodPresenter = HotFoodPresenter()

    override fun refreshData() {
        super.refreshData()
        // Needs the fragment to be attached, since activity is asserted non-null here.
        Umeng.checkUpdate(activity!!, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsUtil.registerClicks(roleFactory)
        AnalyticsUtil.registerItems(roleFactory)

        // A missing keyword argument is passed on as an empty string.
        presenter.setKeyword(arguments?.getString(KEY_WORD_ARG) ?: "")
        // Each FILTER click stores the clicked role's name as the filter and reloads right away.
        roleFactory.registClick(IRole.TYPE.FILTER) { role, _, _ ->
            presenter.setFilter(role.name)
            reloadCallback()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(keyword: String): HotFoodFragment {
            return HotFoodFragment().apply {
                arguments = Bundle().apply {
                    putString(keyWordArg, keyword)
                }
            }
        }

        private val KEY_WORD_ARG = "arg_key_word"

        val keyWordArg: String
            get() = KEY_WORD_ARG
    }
}
