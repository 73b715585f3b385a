/*
 * Holds ads in insertion order; first() returns null when empty.
 */
package ads2

class AdList<T> {
    private val items = mutableListOf<T>()
    fun addAll(newAds: List<T>) = items.addAll(newAds)
    fun first(): T? = items.firstOrNull()
    val size get() = items.size
}
