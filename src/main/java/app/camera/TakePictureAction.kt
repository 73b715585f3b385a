/*
 * Reads the current capture use case, camera selector and sticker from shared holders at click
 * time, then passes them to takePhoto.
 */
package app.camera

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState
import app.sticker.StickerInfo
import java.util.concurrent.atomic.AtomicReference

internal class TakePictureAction(
    private val context: Context,
    private val imageCapture: AtomicReference<ImageCapture?>,
    private val cameraSelector: AtomicReference<MutableState<CameraSelector>?>,
    private val stickerInfo: AtomicReference<StickerInfo?>,
) : () -> Unit {
    override fun invoke() {
        takePhoto(
            context,
            imageCapture.get(),
            cameraSelector.get()!!.value,
            this.stickerInfo.get()!!
        )
    }
}
