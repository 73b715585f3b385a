/*
 * Converts the pixel value from getMinPixels to whole dp and returns it as a float.
 */
package ads3

import ads.getMinPixels
import ads.px2dpInt

internal object MinPixelsDp : () -> Float {
    override fun invoke(): Float = px2dpInt(getMinPixels()).toFloat()
}
