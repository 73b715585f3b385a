/*
 * Typed reads and writes over a SharedPreferences source; every read supplies a default, and every
 * write goes through edit() then apply().
 */
package ads

import android.content.SharedPreferences

/**
 * Key-value store of the app's settings and counters, kept in the SharedPreferences [preferences] gives.
 */
class PrefsStore(private val preferences: () -> SharedPreferences) {
    /**
     * The lambda is called on every access, not cached, so each operation uses whatever
     * SharedPreferences the lambda returns at that moment.
     */
    private val prefs get() = preferences()

    fun getString(key: String, defaultValue: String = ""): String = prefs.getString(key, defaultValue) ?: defaultValue
    /**
     * apply() changes the in-memory values at once and saves to disk in the background.
     */
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getLong(key: String, defaultValue: Long = 0L): Long = prefs.getLong(key, defaultValue)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun getInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    /**
     * A missing key gives an empty set.
     */
    fun getStringSet(key: String): Set<String> = prefs.getStringSet(key, emptySet()) ?: emptySet()
    fun putStringSet(key: String, value: Set<String>) = prefs.edit().putStringSet(key, value).apply()
}
