/*
 * Renders a native ad slot as a composable lambda and picks one of four contents from the ad's
 * state. The outer Box spans the full width, adds `padding` dp above and below, and centers its
 * child. The shared AtomicReference height sizes every branch, and the self-ad branch passes that
 * same reference on to NativeAdContent. The checks run in order: null ad, then isLoading, then
 * isLoaded, and otherwise an empty box.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import component.BaseAd

import java.util.concurrent.atomic.AtomicReference

import placeholder.LoadingPlaceholder

import selfad.SelfAdConfig

/**
 * Content of native(): the self ad when there is no ad, a placeholder while loading,
 * the loaded ad, or otherwise an empty box of the given height.
 */
internal class NativeAdContentLambda(
    private val modifier: Modifier,
    private val padding: Float,
    private val ad: BaseAd?,
    private val height: AtomicReference<Float?>,
    private val placementId: String
) : @Composable () -> Unit {
    /**
     * Every branch reads height with !!, so the reference must hold a non-null value before this
     * runs, or it throws NullPointerException.
     */
    @Composable
    override fun invoke() {
        // Logs on each composition of this lambda, before any branch is chosen.
        getLogger().e(NativeRedrawMessage)
        Box(
            modifier =
                modifier
                    .fillMaxWidth()
                    .padding(
                        top = padding.dp,
                        bottom = padding.dp,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            getLogger().e(NativeRenderStartMessage(ad))
            // A null ad falls back to the self ad, which is sized from the current height and
            // configured with SelfAdConfig.current().
            if (ad == null) {
                getLogger().e(NativeRenderSelfAdMessage)
                SelfAdView(
                    height.get()!!.dp,
                    SelfAdConfig.current(),
                    NativeAdContent(height),
                )
            } else {
                // isLoading is checked before isLoaded, so an ad that reports both shows the
                // placeholder.
                if (ad.isLoading()) {
                    getLogger().e(NativeRenderLoadingMessage)
                    LoadingPlaceholder(
                        Modifier.fillMaxWidth().height(height.get()!!.dp),
                    )
                } else {
                    if (ad.isLoaded()) {
                        getLogger().e(NativeRenderLoadedMessage)
                        Box(
                            modifier =
                                Modifier
                                    .background(Color.White)
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The view's height may range from height up to 1.9 times height, so a
                            // height of 100f gives 100dp to 190dp. Its width wraps its content.
                            AndroidAdView(
                                Modifier
                                    .align(Alignment.Center)
                                    .wrapContentWidth()
                                    .heightIn(
                                        height.get()!!.dp,
                                        (height.get()!! * 1.9f).dp,
                                    ),
                                AttachAdToViewGroup(ad, placementId),
                            )
                        }
                    } else {
                        // An ad that is neither loading nor loaded still keeps an empty box of the
                        // same height, so the slot keeps its space.
                        Box(
                            modifier = Modifier.height(height.get()!!.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                        }
                    }
                }
            }
        }
    }
}
