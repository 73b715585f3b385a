package app.home

import ads2.LoggerFactory

/**
 * The app's event log (page views and taps), recorded through the analytics service.
 */
object Analytics {
    private val tracker by LoggerFactory.lazyTracker()

    fun logEvent(id: String, value: String) {
        tracker.onEvent(id, value)
    }
}
