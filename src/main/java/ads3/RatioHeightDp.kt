/*
 * Scales the minimum pixel size by ratio() and converts the result to whole dp.
 */
package ads3

import ads.getMinPixels
import ads.px2dpInt

internal object RatioHeightDp : () -> Float {
    override fun invoke(): Float {
        // The product is cut down to an Int before conversion, so 1000 × 0.255 gives 255 px.
        val h = (getMinPixels() * ratio()).toInt()
        return px2dpInt(h).toFloat()
    }
}
