/*
 * Holds the running activity between attach and stop; start and stop also flip a flag.
 */
package com.velvono.ui.fragment.privacy

import android.app.Activity

/** Follows the privacy page's activity while it runs. */
class PrivacyController {
    var activity: Activity? = null
        private set
    var started = false
        private set

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun start() {
        started = true
    }

    fun stop() {
        started = false
        // Cleared on stop, so the activity is no longer held afterwards.
        activity = null
    }
}
