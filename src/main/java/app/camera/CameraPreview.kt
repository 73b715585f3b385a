/*
 * Shows a full-screen CameraX preview with a sticker drawn over it, a shutter button and a
 * camera-switch button, all behind a permission gate. addPhotoScreen requests camera and storage
 * permissions and passes a remembered path state into stickerOverlay. stickerOverlay keeps
 * AtomicReference holders for the ImageCapture, the sticker, the lens selector and the switch
 * action, and passes them, wrapped, to cameraPreview and the button actions. cameraPreview fills
 * them through its two callbacks, and only after its first successful bind. takePhoto writes a
 * timestamped JPEG to the pictures directory and starts background processing once the file is
 * saved.
 */
package app.camera

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat

import app.home.Analytics
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import ads2.LogSink
import ads2.LoggerFactory
import app.sticker.StickerInfo
import app.navigation.NavHelper
import app.permission.RequirePermissions
import app.sticker2.StickerPreview
import app.media.getPicturesDir
import app.theme.ThemeTokens
import app.theme.colors
import app.rating.ImageCircle

/**
 * Created lazily on first use; here it only records camera switches.
 */
internal val logger: LogSink by LoggerFactory.lazyLogger("AddPhotoScreen")

@Composable
fun addPhotoScreen(imagePath: String) {
    // Storage access is requested alongside the camera because captured photos are written as
    // files under the pictures directory.
    RequirePermissions(0L, permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)
    ) {
        // remember keeps the same state object across recompositions, so the sticker keeps
        // pointing at one path state.
        var path = remember { mutableStateOf(imagePath) }
        stickerOverlay(sticker = StickerInfo(path, 0f, 0f, 0f, 1f))
    }
}

@Composable
fun stickerOverlay(sticker: StickerInfo = StickerInfo(mutableStateOf("img/callosaurus.jpg"), 200f, 200f, 0f, 0f)) {
    val context = LocalContext.current
    val imageCapture = AtomicReference<ImageCapture?>()
    // Because of remember, the first StickerInfo passed in is kept even if a later recomposition
    // supplies a different one.
    val mSticker = AtomicReference<StickerInfo?>(remember { sticker })
    // The selector lives in a MutableState so that cameraPreview's toggle can change it and rebind
    // with the new value.
    val cameraSelector = AtomicReference<MutableState<CameraSelector>?>(remember { mutableStateOf(CameraSelector.DEFAULT_BACK_CAMERA) })
    val isStickerSheetOpen = remember { mutableStateOf(false) }
    // Replaced by the camera preview once the camera is bound
    val switchCamera = AtomicReference<(() -> Unit)?>({})
    ConstraintLayout {
        val (previewRef, takePictureButtonRef) = createRefs()
        // The get() calls cannot return null here, since both holders were given non-null values
        // just above.
        cameraPreview(cameraSelector = cameraSelector.get()!!, CaptureCallbackSetter(switchCamera), ImageCaptureSetter(imageCapture))

        StickerPreview(stickerInfo = mSticker.get()!!, modifier =  Modifier.fillMaxWidth())

        FloatingActionButton(onClick = TakePictureAction(context, imageCapture, cameraSelector, mSticker), modifier =
        Modifier.constrainAs(takePictureButtonRef, ButtonConstraints)
            .composed { PaddingModifierFactory(true, true, true)(this) },
            backgroundColor = ThemeTokens.colors.primary
        ) {
            CameraComposables.takePictureIcon()
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding((6.dp)),
            verticalArrangement= Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            ImageCircle("res/btn_switch_camera.png", 38, modifier = Modifier.clickable(onClick = InvokeCallbackAction(switchCamera)))
        }
    }
    // The first back press closes the sticker sheet if it is open; only when it is closed does
    // back leave the screen.
    BackHandler {
        if (isStickerSheetOpen.value) {
            isStickerSheetOpen.value = false
        } else {
            NavHelper.goBack()
        }
    }
}

@Suppress("NAME_SHADOWING")
@Composable
fun cameraPreview(
    cameraSelector: MutableState<CameraSelector>,
    onSwitchCameraClick: (() -> Unit) -> Unit,
    onCameraBound: (ImageCapture) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps the provider future from being requested again on every recomposition.
    val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // For a 1080-pixel-wide display the height is 1080*16/9 = 1920; multiplying before
        // dividing keeps integer division from truncating the ratio.
        AndroidViewBinding(factory = CameraHostBindingInflater) {
            // Full screen width, 16:9 height
            this.previewView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Resources.getSystem().displayMetrics.widthPixels * 16 / 9
            )
            // The listener runs on the main executor once the provider is ready, so the get()
            // below returns without blocking.
            cameraProviderFuture.addListener({
                // COMPATIBLE mode makes PreviewView render through a TextureView rather than a
                // SurfaceView.
                this.previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE

                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                val preview = Preview.Builder()
                    .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                    .build()
                    .also {
                        it.setSurfaceProvider(this.previewView.surfaceProvider)
                    }

                // The same 16:9 target as the preview keeps saved photos framed like what the user
                // sees.
                val imageCapture = ImageCapture.Builder()
                    .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                    .build()

                try {
                    // Unbind use cases before rebinding
                    fun bindCamera() {
                        cameraProvider.unbindAll()
                        // The selector is read at call time, so calling bindCamera again after
                        // flipping it switches lenses; tying the use cases to lifecycleOwner
                        // closes the camera when that lifecycle stops.
                        cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector.value, preview, imageCapture)
                    }

                    bindCamera()
                    // If the first bind throws, this call and the toggle registration are skipped,
                    // so the holders keep their initial values.
                    onCameraBound(imageCapture)

                    onSwitchCameraClick {
                        logger.log(SwitchCameraLabel)
                        // Back becomes front; any other selector becomes back.
                        cameraSelector.value = if (cameraSelector.value == CameraSelector.DEFAULT_BACK_CAMERA)
                            CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
                        // re-bind
                        try {
                            // The selector has already flipped before this rebind, so it stays
                            // flipped even if the rebind fails; a failure is only logged.
                            bindCamera()
                        } catch (exc: Exception) {
                            Log.e("CameraPreview", "Error binding camera provider to lifecycle", exc)
                        }
                    }
                } catch (exc: Exception) {
                    // Catch any exception
                    Log.e("CameraPreview", "Error binding camera provider to lifecycle", exc)
                }
            }, ContextCompat.getMainExecutor(context))
        }
    }
}

fun takePhoto(context: Context, imageCapture: ImageCapture?, cameraSelector: CameraSelector, sticker: StickerInfo) {
    // The analytics event is sent before the null check, so it is recorded even when no
    // ImageCapture has been bound yet.
    Analytics.logEvent("take_picture", sticker.path.value)
    imageCapture ?: return
    // Millisecond precision and Locale.US give ASCII-digit names that sort in capture order.
    val photoFileName = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
        .format(System.currentTimeMillis()) + ".jpg"
    val picturesDir = getPicturesDir(context)
    val photoFile = File(picturesDir, photoFileName)

    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
    // Callbacks arrive on the main executor, which is what the Toast in onError needs.
    imageCapture.takePicture(
        outputOptions, ContextCompat.getMainExecutor(context),
        object : ImageCapture.OnImageSavedCallback {
            override fun onError(exc: ImageCaptureException) {
                Log.e("ImageCapture", "onError:", exc)
                Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show()
            }
            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // This URI is used only for the log line below.
                val savedUri = Uri.fromFile(photoFile)
                // Processing runs in GlobalScope, so it is not cancelled when this screen leaves
                // composition.
                GlobalScope.launch(block = ProcessPhotoCoroutine(photoFile, sticker, cameraSelector, context))
                Log.d("ImageCapture", "Photo capture succeeded: $savedUri")

            }
        })

}

/**
 * Applies the matrix to the whole source with filtering off; Android may return the source itself
 * when the matrix changes nothing.
 */
fun rotateBitmap(source: Bitmap, matrix: Matrix): Bitmap {

    val resultantBitmap = Bitmap.createBitmap(
        source,
        0,
        0,
        source.width,
        source.height,
        matrix,
        false)

    return resultantBitmap
}
