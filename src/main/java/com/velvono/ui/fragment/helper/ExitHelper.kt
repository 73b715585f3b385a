package com.velvono.ui.fragment.helper

import android.app.Activity
import android.os.SystemClock
import android.widget.Toast
import com.velvono.common.R
import com.velvono.data.Res

/** Back on a main tab: the first press warns, a second press within [EXIT_GAP] ms closes the activity. */
class ExitHelper {
    private var lastBackTime = -EXIT_GAP

    fun onBackPressed(activity: Activity) {
        val now = SystemClock.uptimeMillis()
        if (now - lastBackTime < EXIT_GAP) {
            activity.finish()
        } else {
            lastBackTime = now
            Toast.makeText(activity, Res.str(R.string.exit_hint), Toast.LENGTH_SHORT).show()
        }
    }

    /** Back on a list tab goes the same way. */
    fun show(activity: Activity) = onBackPressed(activity)

    /** The list tabs open no panel of their own: nothing to close. */
    fun hide(activity: Activity) {}

    companion object {
        const val EXIT_GAP = 2000L
    }
}
