/*
 * LogSink that writes to Android Log under a mutable tag, but only when isEnabled allows it.
 * Because isEnabled returns false, the message lambdas are never evaluated.
 */
package ads2

import android.util.Log

class TagLogger : LogSink {

    var tag = "tp_log"

    fun logIfEnabled(runnable: () -> Unit) {
        if (isEnabled())
            runnable.invoke()
    }

    override fun logDebug(msg: () -> String?) {
        // A null message is logged as an empty string.
        logIfEnabled { Log.d(tag, msg.invoke() ?: "") }
    }

    override fun logError(msg: () -> String?) {
        logIfEnabled { Log.e(tag, msg.invoke() ?: "") }
    }

    fun isEnabled() = false
}
