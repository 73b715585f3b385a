/*
 * Callable object that sets the app-wide default night mode to off (light) whenever invoked.
 */
package com.velvono.data

import android.support.v7.app.AppCompatDelegate

internal object NightModeOffAction : () -> Unit {
    override fun invoke() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}
