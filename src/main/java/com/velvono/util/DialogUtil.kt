package com.velvono.util

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/** Confirm dialogs and the runtime permissions the app asks for at start. */
object DialogUtil {
    private var rxPermissions: RxPermissions? = null

    fun setRxPermissions(permissions: RxPermissions) {
        rxPermissions = permissions
    }

    /** Asks for storage and phone state; [done] runs once the user has answered, whatever the answer. */
    fun requestPermissions(done: () -> Unit) {
        val rx = rxPermissions ?: return done()
        rx.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
            .subscribe({ done() }, { done() })
    }

    /** Asks for storage before [done] runs; [done] runs whatever the answer, as at start. */
    fun requestPermission(context: Context, done: () -> Unit) {
        val activity = context as? FragmentActivity ?: return done()
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ done() }, { done() })
    }

    fun confirm(context: Context, messageId: Int, onOk: () -> Unit) {
        AlertDialog.Builder(context).setMessage(messageId)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
