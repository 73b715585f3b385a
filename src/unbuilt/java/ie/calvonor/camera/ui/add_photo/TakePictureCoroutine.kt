/*
 * Builds the final photo from a captured file. It decodes tmpFile, turns landscape frames 90
 * degrees, mirrors front-camera shots and scales the photo so its shorter side equals the screen
 * width. It then draws the sticker on top using its stored rotation, scale and position. The
 * result overwrites tmpFile and is saved to the album on the main thread, where both bitmaps are
 * recycled last.
 */
package ie.calvonor.camera.ui.add_photo

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.camera.core.CameraSelector
import gallery.GalleryUtils
import imaging.ImageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stickers.StickerState
import tracking.StorageTracker
import java.io.File
import kotlin.math.min

class TakePictureCoroutine(
    private val tmpFile: File,
    private val sticker: StickerState,
    private val lensFacing: CameraSelector,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val originBitmap = ImageUtils.decodeSampled(tmpFile.absolutePath, 2)
        logger().log { "origin rect = ${originBitmap.width} ${originBitmap.height}" }

        // A wider-than-tall frame is treated as sideways and rotated a quarter turn to portrait.
        val photoHasRotate = originBitmap.width > originBitmap.height
        val scaleX = if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) -1f else 1f    // 前置摄像头需要镜像

        val picMatrix = Matrix()
        if (photoHasRotate) {
            picMatrix.setRotate(90f)
        }
        val picWidth = min(originBitmap.width, originBitmap.height)
        // Example: a 1500x2000 photo on a 1080-wide screen gives 0.72, so the output is 1080x1440.
        val screenScaleRatio = screenWidth.toFloat() / picWidth
        // The scale is applied before the rotation, so the mirror flips the raw x axis.
        picMatrix.preScale(screenScaleRatio * scaleX, screenScaleRatio)

        val photoBitmap = rotateBitmap(originBitmap, picMatrix)
        logger().log { "origin output rect = ${photoBitmap.width} ${photoBitmap.height}" }
        originBitmap.recycle()

        // 加载贴纸
        var offsetX = 0f
        var offsetY = 0f
        // If the sticker fails to load, the !! throws here before anything is drawn or saved.
        val stickerBitmap = ImageUtils.loadBitmap(sticker.imagePath.value)?.let {
            val stickerMatrix = Matrix().apply {
                preRotate(sticker.rotation)
                preScale(sticker.scale, sticker.scale)
            }
            rotateBitmap(it, stickerMatrix).apply {
                // Half the size change is taken as the offset, so a result 20px wider than its
                // source shifts 10px left and the centres stay aligned.
                offsetX = (it.width - width).toFloat() / 2
                offsetY = (it.height - height).toFloat() / 2
                it.recycle()
            }
        }!!

        // 拼贴历史贴纸
        val canvas = Canvas(photoBitmap)
        logger().log {
            "photo.width=${photoBitmap.width} dragonOrigin.width=${stickerBitmap.width} screen.width=${screenWidth}"
        }
        logger().log {
            "stickerInfo x=${sticker.x} y=${sticker.y} scale=${sticker.scale}"
        }

        // The sticker coordinates are used as photo pixels directly, because the photo's width now
        // matches the screen width.
        canvas.drawBitmap(stickerBitmap,
                          sticker.x + offsetX,
                          sticker.y + offsetY,
                          null)

        ImageUtils.saveBitmap(photoBitmap, tmpFile.absolutePath)
        withContext(Dispatchers.Main) {
            GalleryUtils.saveToAlbum(context, photoBitmap)

            StorageTracker.clearCache()
            StorageTracker.markUsed("camera_album")

            // The bitmaps are recycled only after the album save has used photoBitmap.
            photoBitmap.recycle()
            stickerBitmap.recycle()

        }
    }
}
