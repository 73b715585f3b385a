/*
 * Toggles between the default back and front cameras, then rebinds the preview and capture use
 * cases through CameraBinder. The shared selector state is updated before rebinding, so the binder
 * receives the new choice.
 */
package ie.calvonor.camera.ui.add_photo

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

class SwitchCameraAction(
    private val cameraSelectorState: MutableState<CameraSelector>,
    private val cameraProvider: ProcessCameraProvider,
    private val lifecycleOwner: LifecycleOwner,
    private val preview: Preview,
    private val imageCapture: ImageCapture,
) : () -> Unit {
    override fun invoke() {
        logger().log { "onSwitchCameraClick" }
        // Any selector other than the default back camera, including the front camera, switches to
        // the back camera.
        cameraSelectorState.value = if (cameraSelectorState.value == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        CameraBinder.bindCamera(
            cameraProvider,
            lifecycleOwner,
            cameraSelectorState,
            preview,
            imageCapture,
        )
    }
}
