// Stand-in for the Umeng analytics SDK: records the events it is given.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    val events = ArrayList<Pair<String, Any>>()

    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String) {
        events.add(eventId to label)
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
        events.add(eventId to HashMap(map))
    }

    @JvmStatic
    fun onResume(context: Context) {}

    @JvmStatic
    fun onPause(context: Context) {}
}
