package app.wiki.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ads.ScreenUtil

internal fun GridColumnWidthProvider(): Dp {
    return ScreenUtil.px2dpInt(
        ScreenUtil.getMinPixels() / 4
    ).dp
}
