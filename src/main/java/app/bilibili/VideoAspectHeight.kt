/*
 * Computes the video area height as nine sixteenths of getMinPixels(), converted to dp.
 */
package app.bilibili

import ads.getMinPixels
import ads.px2dpInt
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object VideoAspectHeight : () -> Dp {
    override fun invoke(): Dp {
        // 计算视频高度（保持 16:9 比例）
        val videoHeight =
            px2dpInt(getMinPixels() * 9 / 16)
        return videoHeight.toFloat().dp
    }
}
