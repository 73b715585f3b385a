package ads3

import ads.ScreenUtil

internal object RatioHeightDp : () -> Float {
    override fun invoke(): Float {
        val h = (ScreenUtil.getMinPixels() * ratio).toInt()
        return ScreenUtil.px2dp(h).toFloat()
    }
}
