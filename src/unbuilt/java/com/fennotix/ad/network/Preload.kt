/*
 * A suspend function object that, when run, passes its activity and source list to the ad cache
 * pool's preload.
 */
package com.fennotix.ad.network

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

internal class Preload(
    private val activity: Activity?,
    private val source: List<Any>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is unused, and activity may be null.
        AdCachePool.preload(activity, source)
    }
}
