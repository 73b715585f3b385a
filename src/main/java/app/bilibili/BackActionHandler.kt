/*
 * Handles back by navigating back first, then requesting a full-screen ad that reports to
 * TrackingCallback.
 */
package app.bilibili

import ads.AdManager
import app.navigation.NavHelper

object BackActionHandler : () -> Unit {
    override fun invoke() {
        NavHelper.goBack()
        AdManager.showFullAd("media detail", 2, TrackingCallback)
    }
}
