/*
 * Stores the supplied ImageCapture in the shared holder, replacing any earlier one, so every
 * reader of that holder sees the newest instance.
 */
package app.camera

import androidx.camera.core.ImageCapture
import java.util.concurrent.atomic.AtomicReference

internal class ImageCaptureSetter(private val holder: AtomicReference<ImageCapture?>) :
    (ImageCapture) -> Unit {
    override fun invoke(imageCapture: ImageCapture) {
        holder.set(imageCapture)
    }
}
