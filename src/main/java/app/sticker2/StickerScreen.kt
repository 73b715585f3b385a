/*
 * Displays a sticker image whose offset, scale and rotation live in remembered Compose states.
 * ZoomableImage seeds these states from the screen size and the image bounds, and hands them to
 * zoomGesture for each gesture. Its graphicsLayer reads them on each draw, clamps the scale and
 * copies the values into stickerInfo. StickerPreview loads the sticker through Coil and shows it
 * with rotation enabled.
 */
package app.sticker2

import android.annotation.SuppressLint
import ads.AssetLoader
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.sticker.StickerInfo
import app.layout.zoomGesture
import coil.compose.LocalImageLoader
import coil.compose.rememberAsyncImagePainter
import ads2.LoggerFactory
import kotlin.math.max
import kotlin.math.min

private val stickerLogger = LoggerFactory.logger("sticker")
fun getStickerLogger() = stickerLogger.value


@Composable
fun ZoomableImage(
    painter: Painter,
    maxScale: Float = 10f,
    minScale: Float = 0.1f,
    scale: ContentScale = ContentScale.None,
    @SuppressLint("ModifierParameter") modifier: Modifier = Modifier,
    rotatable: Boolean = false,
    zoomable : Boolean = true,
    stickerInfo: StickerInfo,
) {
    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
    val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels

    // height of a 16:9 frame spanning the full screen width
    val screenHeightAdjusted = (screenWidth * 16) / 9
    getStickerLogger().logDebug { "stickerInfo.path = ${stickerInfo.path.value}" }
    // Bounds are read again on every recomposition, but remember has no keys, so only the first
    // values seed x and y.
    val imageSize = AssetLoader.readBounds(stickerInfo.path.value)
    getStickerLogger().logDebug { "screen w=$screenWidth h=$screenHeight pic=${imageSize.outWidth},${imageSize.outHeight}" }

    val scaleState = remember {
        mutableStateOf(1f)
    }
    val rotation = remember {
        mutableStateOf(0f)
    }
    val x = remember {
        // Centers the image horizontally: a 400 px image on a 1080 px screen starts at x = 340.
        mutableStateOf((screenWidth - imageSize.outWidth) / 2f)
    }
    val y = remember {
        // Puts the image's bottom edge on the bottom of the 16:9 frame: a 1080 px width gives
        // 1920, so a 400 px image starts at y = 1520.
        mutableStateOf((screenHeightAdjusted - imageSize.outHeight).toFloat())
    }

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .clip(RectangleShape)
            .fillMaxSize()
            .background(Color.Transparent)
            .pointerInput(Unit) {
                if (zoomable)
                    // forEachGesture runs the block again after each gesture ends, so every new
                    // touch sequence goes through zoomGesture.
                    forEachGesture {
                        zoomGesture(scaleState, x, y, rotation)(this)
                    }
            }
    ) {
        max(imageSize.outHeight, imageSize.outWidth)
        Image(
            painter = painter,
            contentDescription = null,
            alignment = Alignment.TopStart,
            contentScale = ContentScale.None,
            modifier = modifier
                .graphicsLayer {
                    // This block reruns when a state it reads changes, so stickerInfo tracks
                    // position and rotation even when zoomable is false.
                    stickerInfo.x = x.value
                    stickerInfo.y = y.value
                    stickerInfo.rotate = rotation.value
                    if (zoomable) {
                        // Clamps before storing, so 12 becomes 10 and 0.05 becomes 0.1, and
                        // stickerInfo.scale matches what is drawn.
                        scaleX = max(minScale, min(maxScale, scaleState.value))
                        scaleY = scaleX
                        stickerInfo.scale = scaleX
                        if (rotatable) {
                            rotationZ = rotation.value
                        }
                        // When zoomable is false, no translation is applied and the image draws at
                        // the box's top-start.
                        translationX = x.value
                        translationY = y.value
                    }
                }
        )
    }
}

@Composable
fun StickerPreview(stickerInfo: StickerInfo,modifier: Modifier) {
    // Coil receives the formatted path, while ZoomableImage reads the bounds from the unformatted
    // one.
    val stickerPath = AssetLoader.formatPath(stickerInfo.path.value)
    Box(
       modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        ZoomableImage(
            painter = rememberAsyncImagePainter(stickerPath, imageLoader = LocalImageLoader.current),
            stickerInfo = stickerInfo,
            rotatable = true
        )
    }
}
