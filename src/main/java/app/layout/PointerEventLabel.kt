/*
 * Builds a label for a pointer event, appending the pan that calculatePan reports, which is
 * computed only when invoked.
 */
package app.layout

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.ui.input.pointer.PointerEvent

internal class PointerEventLabel(private val event : PointerEvent) : () -> String {
    override fun invoke(): String {
        return "awaitPointerEvent ${event.calculatePan()}"
    }
}
