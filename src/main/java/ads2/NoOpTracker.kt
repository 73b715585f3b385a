/*
 * AnalyticsTracker that ignores attachment, events and init, and answers every getConfig with the
 * default value passed in.
 */
package ads2

import android.app.Application
import cache.AnalyticsTracker

open class NoOpTracker : AnalyticsTracker {
    override fun attachApplication(application: Application) {}

    override fun onEvent(eventID: String, content: String) {}

    override fun getConfig(key: String, value: String): String = value

    override fun init() {
    }
}
