/*
 * Loads the captured photo, turns landscape shots upright, scales the short side to the screen
 * width and mirrors front-camera shots. It then draws the sticker asset onto the photo at the
 * sticker's position, rotation and scale. The result overwrites the source file as JPEG. Then, on
 * the main thread, the photo goes to saveBitmap, navigation goes back and opens the album route,
 * and both bitmaps are recycled.
 */
package app.camera

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.camera.core.CameraSelector
import app.media.saveBitmap
import app.navigation.NavHelper
import app.sticker.StickerInfo
import ads2.BitmapLoader
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProcessPhotoCoroutine(
    private val file: File,
    private val stickerInfo: StickerInfo,
    private val cameraSelector: CameraSelector,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
        val screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels

        // If the file fails to load, the coroutine returns quietly and leaves the file unchanged.
        val inputRawBitmap = BitmapLoader.loadBitmapFromFile(file.absolutePath, 2) ?: return
        logger.log { "origin rect = ${inputRawBitmap.width} ${inputRawBitmap.height}" }
        val isLandscape = inputRawBitmap.width > inputRawBitmap.height
        val isSelfie = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
        val flip = if (isSelfie) -1.0f else 1.0f
        val mMatrix = Matrix()
        if (isLandscape) {
            mMatrix.setRotate(90f)
        }
        // The short side is mapped to the screen width: a 4000x3000 photo on a 1080-wide screen
        // gives 1080/3000 = 0.36, so after the 90° turn the result is about 1080 wide.
        val scale = screenWidth / min(inputRawBitmap.width, inputRawBitmap.height).toFloat()
        // preScale runs before the rotation set above, so the -1 mirror for selfies flips the raw
        // image's x axis.
        mMatrix.preScale(flip * scale, scale)

        val photoBitmap = rotateBitmap(inputRawBitmap, mMatrix)
        logger.log { "origin output rect = ${photoBitmap.width} ${photoBitmap.height}" }

        // rotateBitmap may return its input, so the source is recycled only when a new bitmap was
        // made.
        if (photoBitmap !== inputRawBitmap) inputRawBitmap.recycle()

        // Offsets that keep the rotated sticker centred where the unrotated one was
        var dragonOriginLeftShift = 0f
        var dragonOriginTopShift = 0f

        // If the sticker asset fails to load, the !! below throws, and nothing is drawn or saved.
        val scaledDragonOriginBitmap =
            BitmapLoader.loadBitmapFromAssets(stickerInfo.path.value)?.let { dragonOriginBitmap ->

                val matrix = Matrix()

                matrix.preRotate(stickerInfo.rotate)
                matrix.preScale(stickerInfo.scale, stickerInfo.scale)

                val rotatedBitmap = rotateBitmap(dragonOriginBitmap, matrix)

                dragonOriginLeftShift = (dragonOriginBitmap.width - rotatedBitmap.width) / 2f
                dragonOriginTopShift = (dragonOriginBitmap.height - rotatedBitmap.height) / 2f
                if (rotatedBitmap !== dragonOriginBitmap) dragonOriginBitmap.recycle()

                rotatedBitmap
            }!!

        val canvas = Canvas(photoBitmap)

        logger.log {
            "photo.width=${photoBitmap.width} dragonOrigin.width=${scaledDragonOriginBitmap.width} screen.width=${screenWidth}"
        }

        logger.log { "stickerInfo x=${stickerInfo.x} y=${stickerInfo.y} scale=${stickerInfo.scale}" }
        canvas.drawBitmap(
            scaledDragonOriginBitmap,
            stickerInfo.x + dragonOriginLeftShift,
            stickerInfo.y + dragonOriginTopShift,
            null
        )

        BitmapLoader.saveBitmapAsJpeg(photoBitmap, file.absolutePath)

        withContext(Dispatchers.Main) {

            saveBitmap(context, photoBitmap)

            NavHelper.goBack()

            NavHelper.navigateTo("camera_album")

            // Recycling waits until saveBitmap has used the photo, so it never receives a recycled
            // bitmap.
            photoBitmap.recycle()
            scaledDragonOriginBitmap.recycle()

        }
    }
}
