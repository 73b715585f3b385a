package ads3

import ads.ScreenUtil

internal object MinPixelsDp : () -> Float {
    override fun invoke(): Float = ScreenUtil.px2dp(ScreenUtil.getMinPixels()).toFloat()
}
