/*
 * Builds log tags of the form velvono_ plus an area name, with _reset added for tagReset; the
 * companion's main instance and fixed tags serve callers that have no area.
 */
package com.velvono.util

/** Log tags of the app's areas. */
class LogConfig(private val area: String) {
    fun tagDefault() = "velvono_$area"
    fun tagReset() = "velvono_${area}_reset"
    fun tag() = tagDefault()
    fun logTag() = tagDefault()

    companion object {
        val main = LogConfig("main")
        val config = main
        fun logTag() = main.tagDefault()
        fun logSetting() = "velvono_setting"
        fun normalTag() = main.tagDefault()
        fun recycleTag() = "velvono_recycle"
    }
}
