package app.feedback.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import utils.getScreenWidth
import utils.px2dp

object TileWidthProvider : () -> Dp {
    override fun invoke(): Dp {
        return px2dp(getScreenWidth()).dp / 3.2f
    }
}
