package app.wiki.ui

/**
 * Screen tracking of the Compose app: keeps the name of the screen last shown.
 */
object GATracker {
    var screenName = ""
        private set

    fun tracker() = this

    fun setScreenName(name: () -> String) {
        screenName = name()
    }
}
