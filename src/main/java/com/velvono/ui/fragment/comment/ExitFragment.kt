/*
 * Shows an exit prompt without the banner, using its own layout and an ExitRole presenter.
 * onActivityCreated reloads, sets up the two buttons through setupButtons and logs
 * Umeng.expess_back. The first button pops the top fragment and finishes the current activity. The
 * second button only pops the top fragment, and each button logs its own event.
 */
package com.velvono.ui.fragment.comment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velvono.common.R
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.navigation.FragmentLauncher

class ExitFragment : RoleFragment<RoleView, ExitRole>(), RoleView {
    override fun isShowBanner(): Boolean = false

    companion object {
        fun newInstance() = ExitFragment()
    }

    override val presenter: ExitRole = ExitRole()

    override fun getLayoutId(): Int = R.layout.r

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        reloadCallback()
        setupButtons()
        Umeng.adEvent(Umeng.expess_back)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This does nothing while the fragment has no view. If a button id is missing from the layout,
     * it throws through !!.
     */
    fun setupButtons() {
        view?.apply {
            findViewById<TextView>(R.id.p)!!.apply {
                visibility = View.VISIBLE
                text = Res.str(R.string.c)
                setOnClickListener {
                    FragmentLauncher.apply {
                        // The top fragment is popped before the activity is finished; either call
                        // is skipped if FragmentLauncher returns null.
                        topFragment()?.pop()
                        currentActivity()?.finish()
                    }
                    Umeng.adEvent(Umeng.expess_back_exit)
                }
            }

            findViewById<TextView>(R.id.z)!!.apply {
                visibility = View.VISIBLE
                text = Res.str(R.string.k)
                setOnClickListener {
                    FragmentLauncher.apply {
                        // Only the prompt is dismissed, and the current activity stays open.
                        topFragment()?.pop()
                    }
                    Umeng.adEvent(Umeng.expess_back_stay)
                }
            }
        }

    }
}
