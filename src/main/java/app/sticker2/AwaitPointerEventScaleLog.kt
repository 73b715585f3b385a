/*
 * Formats a log line from four mutable states, reading their values on each invocation, so the
 * message shows the state at call time rather than at construction.
 */
package app.sticker2

import androidx.compose.runtime.MutableState

internal class AwaitPointerEventScaleLog(
    private val scale: MutableState<Float>,
    private val x: MutableState<Float>,
    private val y: MutableState<Float>,
    private val rotation: MutableState<Float>,
) : () -> String {
    override fun invoke(): String {
        return "awaitPointerEvent scale=${scale.value} x=${x.value} y=${y.value} ${rotation.value}"
    }

}
