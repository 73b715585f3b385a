package ads

import ads2.LoggerFactory

/** A string kept in the app's store under [key]. */
class PersistentValue(private val key: String, private val defaultValue: String) {
    private val store by LoggerFactory.createStore()

    val value: String get() = get()

    fun get(): String = store.getString(key, defaultValue)

    fun update(next: String) = store.putString(key, next)
}
