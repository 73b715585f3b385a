package ads2

import android.app.Application
import cache.AnalyticsTracker

open class NoOpTracker : AnalyticsTracker {
    override fun onAppCreated(application: Application) {}

    override operator fun invoke(eventID: String, content: String) {}

    override fun resolveValue(key: String, value: String): String = value

    override fun init() {
    }
}
