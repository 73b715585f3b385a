/*
 * Lazily computes one grid cell's size in dp from the screen width, then caches it.
 */
package app.guess

import ads.ScreenUtils
import androidx.compose.ui.unit.Dp

// 按屏幕宽度计算的格子尺寸，首次使用时计算
private val itemSize: Lazy<Dp> = lazy {
    Dp(ScreenUtils.pxToDp((ScreenUtils.screenWidth() / (4 * RescueConfig.instance.spanCount())).toInt()))
}

fun gridItemSize(): Dp = itemSize.value
