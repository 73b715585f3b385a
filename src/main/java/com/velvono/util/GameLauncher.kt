package com.velvono.util

import android.content.Context
import com.velvono.common.R

/** Starts the game (its package is the string game_package); nothing when it is not installed. */
object GameLauncher {
    fun launch(context: Context) {
        context.packageManager.getLaunchIntentForPackage(context.getString(R.string.game_package))?.let { context.startActivity(it) }
    }
}
