// Replacement for the zyyoona7 Kotlin extensions' time helper `b_2` (e() = the current time in ms, d(ms) = that time as text).
package com.zyyoona7.extensions

object b_2 {
    fun e(): Long = System.currentTimeMillis()

    fun d(ms: Long): String = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(java.util.Date(ms))
}
