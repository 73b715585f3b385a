/*
 * Keeps a process-wide pool of loaded ads in a state flow, matched by each ad info's cacheKey.
 * Loads go through loadAdOnce: a mutex-guarded set of in-flight keys stops two loads of one key at
 * once, the loader runs under a one-minute timeout, and each ad is rendered on the main thread
 * before it joins the pool. Callers observe the pool as a flow, take a sorted snapshot or pop the
 * oldest match. The snapshot, pop and load paths first drop entries older than thirty minutes, and
 * a successful load trims shown ads to three per key.
 */
package com.fennotix.ad.network

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import s4.AdInfo
import s4.AdObject
import v4.AdLogger
import w4.TimeUtils

/**
 * As a single object, one pool and one loading set are shared by every caller.
 */
object AdCachePool : ViewModel() {
    // 缓存广告事件
    private val cachedAds = MutableStateFlow(listOf<AdObject>())
    /**
     * Cache keys with a load in flight; read and changed only under loadMutex.
     */
    private val loadingKeys = mutableSetOf<String>()
    private val loadMutex = Mutex()

    private fun appendAd(ad: AdObject) {
        // Assigning a new list publishes the change to flowCachedAds collectors.
        cachedAds.value = cachedAds.value + ad
    }

    private fun hasCachedAd(adInfo: AdInfo): Boolean {
        return cachedAds.value.any { it.adInfo.cacheKey == adInfo.cacheKey }
    }

    private fun hasUnusedAd(adInfo: AdInfo): Boolean {
        // Only ads never shown count, so a key holding only shown ads is loaded again.
        return cachedAds.value.any { it.adInfo.cacheKey == adInfo.cacheKey && it.showCount == 0 }
    }

    private fun removeAd(ad: AdObject) {
        AdLogger.info("AdCachePool", "removeAd", "ad" to ad, "cached.size" to cachedAds.value.size)
        // List minus removes the first element equal to ad.
        cachedAds.value = cachedAds.value - ad
    }

    private fun removeShowedAds(cacheKey: String) {
        // Candidates have been shown at least once and are not showing now; a null isShowing
        // counts as not showing.
        val showedAdAds = cachedAds.value.filter { it.adInfo.cacheKey == cacheKey && it.showCount > 0 && it.isShowing != true }
        val showedAdSize = showedAdAds.size
        val keepAdSize = 3
        // With 5 candidates, destroySize is 2: the first two in comparator order are destroyed and
        // 3 stay. With 2 candidates nothing is removed.
        if (showedAdSize < keepAdSize) {
            AdLogger.info("AdCachePool", "removeAllShowedAd", "ignore showedAdSize<keepAdSize" to "$showedAdSize < $keepAdSize", "cacheKey" to cacheKey, "showedAdAds" to showedAdAds)
            return
        }
        val sorted = showedAdAds.sortedWith(ValueComparator())
        val destroySize = sorted.size - keepAdSize
        val needDestroyAds = sorted.take(destroySize)
        for (ad in needDestroyAds) {
            ad.adInfo.loader.destroy(ad)
        }

        cachedAds.value = cachedAds.value.filter { it !in needDestroyAds }

        AdLogger.info("AdCachePool", "removeAllShowedAd", "needDestroyAds.size" to needDestroyAds.size, "showedAdAds" to showedAdAds, "needDestroyAds" to needDestroyAds)
    }

    private fun removeExpiredAds() {
        val now = TimeUtils.now()
        val startSize = cachedAds.value.size
        // 30 * 60 * 1000 is 1,800,000 ms; an ad cached that long or longer is dropped.
        cachedAds.value = cachedAds.value.filter { now - it.adInfo.cacheTime < 30 * 60 * 1000L }
        if (startSize != cachedAds.value.size) AdLogger.info("AdCachePool", "removeExpiredAds", "startSize" to startSize, "endSize" to cachedAds.value.size)
    }

    fun flowCachedAds(adInfoList: List<AdInfo>): Flow<List<AdObject>> {
        // Emits a filtered list on every pool change; expiry is not applied here.
        return cachedAds.map { list ->
            list.filter { cachedAd ->
                adInfoList.any { it.cacheKey == cachedAd.adInfo.cacheKey }
            }
        }
    }

    // 获得缓存 过期的删除
    fun findCachedAds(adInfoList: List<AdInfo>): List<AdObject> {
        removeExpiredAds()

        val cacheKeyList = adInfoList.map { it.cacheKey }
        // Oldest cacheTime first.
        return cachedAds.value
            .filter { cachedAd -> cacheKeyList.contains(cachedAd.adInfo.cacheKey) }
            .sortedBy { it.adInfo.cacheTime }
    }

    // 获得缓存，并移除
    fun popCachedAd(adInfoList: List<AdInfo>): AdObject? {
        removeExpiredAds()

        // The oldest matching ad, after expired ones are gone.
        val cached = findCachedAds(adInfoList).firstOrNull()
        if (cached != null) {
            AdLogger.info("AdCachePool", "getCachedAdThenRemove", "cached" to cached, "cached.size" to cachedAds.value.size)
            removeAd(cached)
        }

        return cached
    }

    fun hasAnyCachedAd(adInfoList: List<AdInfo>): Boolean {
        // Counts shown and expired ads too.
        return adInfoList.any { hasCachedAd(it) }
    }

    suspend fun loadAds(activity: Activity, adInfoList: List<AdInfo>) {
        if (adInfoList.isEmpty()) {
            AdLogger.info("AdCachePool", "loadAd ignore", "reason" to "adInfoList is empty")
        }

        removeExpiredAds()

        for (adInfo in adInfoList) {
            // Keys load one after another; each call suspends until its load ends.
            loadAdOnce(activity, adInfo)
        }
    }

    private suspend fun loadAdOnce(activity: Activity, adInfo: AdInfo): Boolean {
        loadMutex.withLock {
            // Returns false when this key is already loading.
            if (loadingKeys.contains(adInfo.cacheKey)) {
                AdLogger.info("AdCachePool", "loadAd", "ignore" to "loading already", "adUnitInfo" to adInfo, "adLoadingSet" to loadingKeys)
                return false
            }
        }

        // A cached unused ad counts as success without loading.
        if (hasUnusedAd(adInfo)) {
            AdLogger.info("AdCachePool", "loadAd", "ignore" to "cached already", "adUnitInfo" to adInfo)
            return true
        }

        // add returns false if another coroutine claimed the key between the check above and here.
        if (!loadMutex.withLock { loadingKeys.add(adInfo.cacheKey) }) return false
        var success = false
        try {
            AdLogger.info("AdCachePool", "loadAd", "start" to adInfo)

            // A timeout after 60,000 ms yields null, handled like an empty result.
            val ads = withTimeoutOrNull(1 * 60 * 1000L) {
                adInfo.loader.load(activity, adInfo)
            }

            if (ads.isNullOrEmpty()) {
                AdLogger.info("AdCachePool", "loadAd", "failed" to adInfo)
            } else {
                for (ad in ads) {
                    withContext(Dispatchers.Main) {
                        val render = adInfo.loader.render(activity, ad)
                        if (render) {
                            // Expiry counts from successful render, not from load start.
                            ad.adInfo.cacheTime = TimeUtils.now()
                            appendAd(ad)
                            AdLogger.info("AdCachePool", "loadAd", "render succeed" to adInfo, "totalCachedSize" to cachedAds.value.size, "cached.keys" to cachedAds.value.map { it.adInfo.cacheKey })
                        } else {
                            AdLogger.info("AdCachePool", "loadAd", "render failed" to adInfo)
                            ad.adInfo.loader.destroy(ad)
                            removeAd(ad)
                        }
                    }
                }

                // Trims after the new ads are in the pool.
                removeShowedAds(adInfo.cacheKey)

                success = true
            }
        } catch (e: Exception) {
            AdLogger.error("AdCachePool", "loadAd", "exception" to "${e.message} $adInfo")
        }
        // Runs after success, failure or a caught exception, so later loads of this key are not
        // blocked.
        loadMutex.withLock {
            loadingKeys.remove(adInfo.cacheKey)
        }
        return success
    }

    fun launchLoadAds(activity: Activity, adInfoList: List<AdInfo>): Job {
        // The returned Job lets the caller cancel or wait for the loads.
        return viewModelScope.launch(block = Preload(activity, adInfoList))
    }
}
