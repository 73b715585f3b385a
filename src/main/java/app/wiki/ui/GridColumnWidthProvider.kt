/*
 * Computes a column width as a quarter of getMinPixels(), converted by px2dpInt into dp.
 */
package app.wiki.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ads.getMinPixels
import ads.px2dpInt

internal fun GridColumnWidthProvider(): Dp {
    return px2dpInt(
        getMinPixels() / 4
    ).dp
}
