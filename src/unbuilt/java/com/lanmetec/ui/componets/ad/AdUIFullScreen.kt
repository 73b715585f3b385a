/*
 * Shows full-screen ads from a composable. It renders the state emitted by AdUIViewModel and moves
 * it forward: Loading shows a blocking dialog and dispatches LoadAd, Ready dispatches ShowAd,
 * Showing calls onAdShowStart, and the end states report an AdShowResult. When it leaves
 * composition, it destroys the ad if the last state was ShowSucceed, preloads the same ads through
 * AdCachePool, and cancels the view model's scope.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewModelScope
import com.fennotix.ad.network.AdCachePool
import com.fennotix.ad.network.AdInfo
import kotlinx.coroutines.cancel
import n5.WithActivity
import o5.LoadingDialog
import u4.AdShowResult
import v4.AdLogger

@Composable
fun AdUIFullScreen(
    ads: List<AdInfo>,
    minDuration: Long = 0L,
    maxDuration: Long = 4000L,
    onAdShowStart: () -> Unit,
    onAdShowResult: (result: AdShowResult) -> Unit
) = WithActivity { activity ->
    val logger = AdLogger.of("AdUi", "AdUIFullScreen")
    // remember has no keys, so one view model is kept across recompositions and built with the
    // first ads and logger passed in.
    val vm = remember { AdUIViewModel(ads, logger) }
    val collectAsState = vm.state.collectAsState()

    when (val s = collectAsState.value) {
        // Keying the effect on the state value fires the callback once for each distinct state,
        // not again on every recomposition.
        AdUIState.NoAd -> LaunchedEffect(s) {
            logger.log { "onAdShowResult -> no ad mode" }
            onAdShowResult.invoke(AdShowResult(false, "no ad mode", false))
        }

        AdUIState.Loading -> {
            // The empty dismiss handler and both dismiss flags set to false keep the loading
            // dialog up until the state moves on.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false
                ),
                content = LoadingDialog.Content.get()
            )
            // call load ad
            LaunchedEffect(Unit) {
                vm.dispatch(
                    AdUIAction.LoadAd(
                        activity = activity,
                        minDisplayMillSecond = minDuration,
                        maxDisplayMillSecond = maxDuration
                    )
                )
            }
        }

        is AdUIState.LoadFailed -> LaunchedEffect(s) {
            logger.log { "onAdShowResult -> LoadFailed" }
            onAdShowResult.invoke(AdShowResult(false, "load failed", false))
        }

        AdUIState.Ready -> {
            // call show ad
            LaunchedEffect(Unit) {
                vm.dispatch(AdUIAction.ShowAd(activity, null))
            }
        }

        is AdUIState.ShowFailed -> LaunchedEffect(s) {
            logger.log { "onAdShowResult -> ShowFailed" }
            onAdShowResult.invoke(AdShowResult(false, "show failed"))
        }

        is AdUIState.ShowSucceed -> LaunchedEffect(s) {
            logger.log { "onAdShowResult -> ShowSucceed" }
            onAdShowResult.invoke(AdShowResult(true, "show succeed", s.rewarded))
        }

        AdUIState.Showing -> LaunchedEffect(s) {
            // call start
            onAdShowStart.invoke()
        }
    }
    // Keyed on Unit, this registers once, and onDispose reads the state's latest value at disposal
    // time.
    DisposableEffect(Unit) {
        onDispose {
            val s = collectAsState.value
            if (s is AdUIState.ShowSucceed) {
                logger.log { "destroyAd on disposable" }
                s.ad.source.provider.destroy(s.ad)
            }
            logger.log { "loadAD on disposable -> $ads" }
            AdCachePool.launchLoadAds(activity, ads)
            // The view model is created with remember rather than a ViewModelStore, so its scope
            // is cancelled here by hand.
            vm.viewModelScope.cancel()
        }
    }
}
