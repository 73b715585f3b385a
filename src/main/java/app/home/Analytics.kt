package app.home

/**
 * The app's event log (page views and taps); the analytics service ([compose-ads]) reads it from here.
 */
object Analytics {
    val events = ArrayList<Pair<String, String>>()

    fun logEvent(id: String, value: String) {
        events.add(id to value)
    }
}
