/*
 * Extends ViewAdController with an ad cache that is checked before a fresh load is made.
 */
package ads2

abstract class CachedAdLoader<T : Any?> : ViewAdController<T>() {

    val cache = AdList<@UnsafeVariance T>()

    override fun load(place: String, onLoaded: (Boolean) -> Unit) {
        // With a cached ad, the session receives the first entry, and the place is tagged "[from
        // cache]". The entry is not removed from the cache. With an empty cache, the parent's
        // normal load runs instead.
        if (cache.size > 0) {
            session.loadAdOnActivity("$place [from cache]", onLoaded) { activity, loadResult ->
                loadResult.invoke(cache.first())
            }
        } else
            super.load(place, onLoaded)
    }
}
