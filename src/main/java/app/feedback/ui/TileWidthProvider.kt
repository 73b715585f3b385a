/*
 * Gives the tile width as the screen's first dimension, converted from px to dp, divided by 3.2.
 */
package app.feedback.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ads.px2dp
import ads.screenSize

object TileWidthProvider : () -> Dp {
    override fun invoke(): Dp {
        return px2dp(screenSize().first.toDouble()).dp / 3.2f
    }
}
