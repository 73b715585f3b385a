/*
 * A RoleFragment screen for the handbook that reports a span count of eight and uses a
 * HomePresenter. On create it logs an analytics event with roleFactory. Once the activity exists
 * it reloads its callback, and once the view exists it binds a toolbar titled with the handbook
 * string. Each refresh also runs an update check, and while back handling is enabled the back key
 * goes through an exit helper.
 */
package com.velvono.ui.fragment.role

import android.os.Bundle
import android.view.View
import com.velvono.ark.fragment.tab_home.HomePresenter
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.helper.ExitHelper
import com.velvono.ui.view.ToolbarDelegate
import com.velvono.ui.view.ToolbarHint
import com.velvono.util.AnalyticsUtil

class HandBookFragment : RoleFragment<RoleView, HomePresenter>(), RoleView {
    private var columns = 8
    override val spanCount: Int get() {
        return columns
    }

    override val presenter = HomePresenter() // the handbook grid (config/app_handbook.json)

    private var exitHelper = ExitHelper()

    override fun onBackPressed(): Boolean {
        // Returning true tells the caller the key was consumed, so the super call runs only when
        // back handling is turned off.
        if (isBackEnabled()) {
            exitHelper.onBackPressed(_mActivity)
            return true
        }
        return super.onBackPressed()
    }

    override fun refreshData() {
        super.refreshData()
        Umeng.checkUpdate(activity!!, false)
    }

    private var backEnabled = true
    fun isBackEnabled(): Boolean {
        return backEnabled
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtil.logEvent(roleFactory)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarDelegate().also {
            it.bind(view.findViewById<ToolbarHint>(R.id.sub_toolbar)!!)
                .title(Res.str(R.string.hand_book))
                .initMainToolbar()
        }
    }
}
