/*
 * Stores the given callback in the shared holder, replacing any earlier one, so later readers see
 * it.
 */
package app.camera

import java.util.concurrent.atomic.AtomicReference

internal class CaptureCallbackSetter(private val holder: AtomicReference<(() -> Unit)?>) :
    (() -> Unit) -> Unit {
    override fun invoke(callback: () -> Unit) {
        holder.set(callback)
    }
}
