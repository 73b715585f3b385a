/*
 * Gives a spacing Dp equal to the grid column width divided by RescueConfig.overlayAlpha.
 */
package app.wiki.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.guess.RescueConfig

internal fun CardSpacingProvider(): Dp {
    return (gridColumnWidthDp.value / (RescueConfig.overlayAlpha)).dp
}
