package app.layout

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

/** A value running from [from] to [to] over [durationMillis], again and again ([restart]: from the start, else back and forth). */
@Composable
fun rememberLoopingFloat(restart: Boolean, from: Float, to: Float, durationMillis: Int): Float {
    return rememberInfiniteTransition().animateFloat(
        from, to,
        infiniteRepeatable(tween(durationMillis, easing = LinearEasing), if (restart) RepeatMode.Restart else RepeatMode.Reverse)
    ).value
}
