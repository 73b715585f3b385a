/*
 * Converts between dp and px using the system display density, which is cached on first use with 0
 * replaced by 1. Font sizes are derived from the shorter screen side. minPixels and maxPixels are
 * computed once when this file's top-level values initialize, so later rotation or size changes
 * are not reflected.
 */
package ads

import android.content.res.Resources

private val densityLazy = lazy(DensityLazy)

private object DensityLazy : () -> Float {
    override fun invoke(): Float {
        val density: Float = Resources.getSystem().displayMetrics.density
        return if (density == 0f) 1f else density
    }
}

// 屏幕密度
fun getDensity():Float{
    return densityLazy.value
}

fun dp2px(dp: Int): Int {
    val density = getDensity()
    // Rounds half up. Example: density 2.75 and 10 dp give 27.5 + 0.5 = 28 px.
    return (density * dp + 0.5f).toInt()
}

fun screenSize(): Pair<Int, Int> {
    return Pair(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
}

private val minPixels = run {
    val m = screenSize()
    Math.min(m.first, m.second)
}

private val maxPixels = run {
    val m = screenSize()
    Math.max(m.first, m.second)
}

fun px2dpInt(pxValue: Int): Int {
    val scale = getDensity()
    return (pxValue / scale + 0.5f).toInt()
}

fun px2dp(pxValue: Double): Int {
    val scale = getDensity()
    return (pxValue / scale + 0.5f).toInt()
}

fun fontSize(base: Float): Int {
    // Example: a shorter side of 1080 px at density 3.0 is 360 dp, and base 0.05 gives 18.
    return (px2dpInt(minPixels) * base).toInt()
}


fun getMinPixels():Int{
    return minPixels
}
