/*
 * Shows a list backed by a FavRole presenter and loads it once the activity is created. It takes
 * no arguments.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView

class FavFragment : RoleFragment<RoleView, FavRole>(), RoleView {
    override val presenter: FavRole = FavRole()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
