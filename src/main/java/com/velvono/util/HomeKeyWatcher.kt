/*
 * Registers a receiver for the close-system-dialogs broadcast and maps its "reason" extra to the
 * callback, "homekey" to a press and "recentapps" to a long press. The watching flag makes
 * repeated startWatch or stopWatch calls do nothing, so the receiver is registered at most once
 * and unregistered only while registered.
 */
package com.velvono.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Reports the Home key (and a long press: recent apps) through the system-dialogs broadcast. */
class HomeKeyWatcher(private val context: Context) {

    interface Callback {
        fun onHomePressed()
        fun onHomeLongPressed()
    }

    private var callback: Callback? = null
    private var watching = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // Other reasons, or none, are ignored; with no callback set, nothing is reported.
            when (intent.getStringExtra("reason")) {
                "homekey" -> callback?.onHomePressed()
                "recentapps" -> callback?.onHomeLongPressed()
            }
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun startWatch() {
        if (watching) return
        watching = true
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED)
    }

    fun stopWatch() {
        if (!watching) return
        watching = false
        context.unregisterReceiver(receiver)
    }
}
