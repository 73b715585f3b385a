/*
 * Wraps the shared ad cache pool for UI code: callers send Load or Show intents to dispatch, and
 * results are published through state. Loading starts fetching, waits an optional delay, then
 * reports Loaded once a cached ad exists or LoadTimeout if none arrives in time. Showing pops one
 * cached ad and reports Showing, then Shown or Error.
 */
package com.lanmetec.ui.componets.ad

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fennotix.ad.network.AdCachePool
import j5.AdLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import s4.AdObject
import s4.AdSwitch
import u4.AdShowResult
import kotlin.math.max

/**
 * 对广告管理者进行的业务封装
 */
class AdUIViewModel(
    private val adInfoList: List<AdObject>, private val log: AdLog
) : ViewModel() {
    /**
     * Starts as Idle and is overwritten by each load and show step; observers see only the latest
     * value.
     */
    val state = MutableStateFlow<AdUiState>(AdUiState.Idle)

    /**
     * 加载缓存，加载失败会有超时回调
     */
    private fun loadAd(intent: AdIntent.Load) {
        viewModelScope.launch {
            val adManager = AdCachePool.instance
            adManager.launchLoadAds(intent.activity, adInfoList)
            val delayTime = intent.delayMillis ?: 0L
            delay(intent.delayMillis ?: 0)
            if (!adManager.hasAnyCachedAd(adInfoList)) {
                // Runs beside the collector below; with no timeoutMillis it finishes at once and
                // no timeout is ever reported.
                val timeoutJob = launch {
                    intent.timeoutMillis?.let {
                        // The timeout counts from the start of loading, so the delay already spent
                        // is subtracted: timeout 5000 with delay 2000 waits 3000 more, and a delay
                        // longer than the timeout clamps to 0.
                        val time = max(0, it - delayTime)
                        delay(time)
                        val msg = "time out"
                        log.record { "loadAd failed $msg-> $adInfoList" }
                        state.value = AdUiState.LoadTimeout(msg)
                    }
                }
                adManager.flowCachedAds(adInfoList).collect {
                    // Once LoadTimeout has been set, later cached ads are ignored, so a timed-out
                    // load is not turned into Loaded.
                    if (it.isNotEmpty() && state.value !is AdUiState.LoadTimeout) {
                        log.record { "loadAd -> Loaded,$it" }
                        timeoutJob.cancel()
                        state.value = AdUiState.Loaded
                    }
                }
            } else {
                log.record { "loadAd -> isCached already" }
                delay(intent.delayMillis ?: 0)
                state.value = AdUiState.Loaded
            }
        }
    }

    /**
     * 展示缓存，如果没有缓存，会有状态回调
     */
    private fun showAd(intent: AdIntent.Show) {
        viewModelScope.launch {
            val adInfo = AdCachePool.instance.popCachedAd(adInfoList)
            if (adInfo != null) {
                log.record { "showAd start -> $adInfoList" }
                state.value = AdUiState.Showing
                // A null result from the controller is treated as a failed show.
                val result = adInfo.controllerHolder.controller.show(
                    intent.activity, adInfo, intent.container
                ) ?: AdShowResult(success = false)
                log.record { "showAd result -> $result" }
                if (result.isSuccess) {
                    state.value = AdUiState.Shown(adInfo, result.reward)
                } else {
                    state.value = AdUiState.Error("show ad failed")
                }
            } else {
                log.record { "showAd -> no ad" }
                state.value = AdUiState.Error("no ad")
            }
        }
    }

    fun dispatch(intent: AdIntent) {
        // While the ad switch is off, neither intent runs and the state becomes Disabled instead.
        if (!AdSwitch.instance.isEnabled()) {
            state.value = AdUiState.Disabled
            return
        }
        if (intent is AdIntent.Load) {
            loadAd(intent)
        } else if (intent is AdIntent.Show) {
            showAd(intent)
        }
    }
}
