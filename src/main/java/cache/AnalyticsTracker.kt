package cache

import android.app.Application

/** The analytics service: events, and the remote config values it fetches. */
interface AnalyticsTracker {
    fun attachApplication(application: Application)

    fun onEvent(event_id: String, content: String)

    fun getConfig(configeName: String, default: String): String

    fun init()
}
