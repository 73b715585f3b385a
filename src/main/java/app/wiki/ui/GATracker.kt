package app.wiki.ui

import app.home.Analytics

/**
 * Screen tracking of the Compose app: keeps the name of the screen last shown and records it as a page view.
 */
object GATracker {
    var screenName = ""
        private set

    fun tracker() = this

    fun setScreenName(name: () -> String) {
        screenName = name()
        Analytics.logEvent("page", screenName)
    }
}
