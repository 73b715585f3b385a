package com.velvono.util

import android.support.v4.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvono.ui.fragment.navigation.FragmentLauncher

/** Runtime permissions asked on the top activity before an action. */
object PermissionHelper {
    /** Runs [action] once [permissions] are granted; nothing when the user refuses. */
    fun requestPermission(action: () -> Unit, vararg permissions: String) {
        val activity = FragmentLauncher.topActivity() as? FragmentActivity ?: return
        RxPermissions(activity).request(*permissions).subscribe { granted -> if (granted) action() }
    }
}
