package app.layout

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

/** Places [content] as it is (the callers size it themselves). */
@Composable
fun WrapContent(content: @Composable () -> Unit) = content()

/** A scale that pulses between 1 and 1.1 while [animate], else 1. */
@Composable
fun scaleAnimate(animate: Boolean): Float {
    if (!animate) return 1f
    val transition = rememberInfiniteTransition()
    return transition.animateFloat(1f, 1.1f, infiniteRepeatable(tween(600), RepeatMode.Reverse)).value
}

object ButtonDefaults2 {
    @Composable
    fun animatedScale(): Float = scaleAnimate(true)
}
