package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.ui.fragment.MainSettingFragment
import com.velvono.ui.fragment.navigation.FragmentLauncher

/**
 * Opens the settings page from the current top fragment.
 */
internal object RenameClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        FragmentLauncher.topFragment()?.start(MainSettingFragment.newInstance())
    }
}
