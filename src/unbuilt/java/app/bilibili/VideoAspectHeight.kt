package app.bilibili

import ads.ScreenUtil
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object VideoAspectHeight : () -> Dp {
    override fun invoke(): Dp {
        // 计算视频高度（保持 16:9 比例）
        val videoWidth =
            ScreenUtil.px2dpInt(ScreenUtil.minPixels * 9 / 16)
        return videoWidth.toFloat().dp
    }
}
