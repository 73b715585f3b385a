/*
 * Finds the activities that can view this package's market details page and starts the chosen one;
 * rateIntent builds the same intent for both steps.
 */
package com.velvono.util

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

/** The app stores that can open this app's page (market://details), to rate it there. */
class MarketHelper {

    class RateResolveInfo(val resolveInfo: ResolveInfo?)

    private fun rateIntent(context: Context) =
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))

    fun getMarkets(context: Context): List<RateResolveInfo> =
            context.packageManager.queryIntentActivities(rateIntent(context), 0).map { RateResolveInfo(it) }

    fun launch(context: Context, info: ResolveInfo) {
        // setPackage pins the intent to the chosen store, and NEW_TASK lets a non-activity context
        // start it.
        context.startActivity(rateIntent(context).setPackage(info.activityInfo.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
