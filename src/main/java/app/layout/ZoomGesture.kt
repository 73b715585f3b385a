/*
 * Returns a pointerInput block that waits for a first press. Then, for each event, it multiplies
 * the scale by the pinch ratio and adds the pan and rotation deltas, until no pointer is pressed.
 */
package app.layout

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * One pinch/drag gesture: scales, moves and rotates the image state until the last pointer is up.
 */
fun zoomGesture(
    zoomScale: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    rotationState: MutableState<Float>
): suspend PointerInputScope.() -> Unit = {
    awaitPointerEventScope {
        awaitFirstDown()
        do {
            val event = awaitPointerEvent()
            // Zoom is multiplicative: a scale of 2 and a pinch ratio of 1.5 give 3.
            zoomScale.value *= event.calculateZoom()
            val pan = event.calculatePan()
            offsetX.value += pan.x
            offsetY.value += pan.y
            rotationState.value += event.calculateRotation()
        } while (event.changes.any { it.pressed })
    }
}
