/*
 * Shows an image from a resource id, asset path or other Coil data, optionally zoomable.
 * ImageFromData picks a painter and either draws it directly or hands it to ZoomableImage.
 * ZoomableImage keeps scale, rotation and offset in remembered states, passes them to zoomGesture
 * inside pointerInput, and reads them back in graphicsLayer when drawing.
 */
package app.layout

import android.annotation.SuppressLint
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import ads.AssetLoader
import ads.getMinPixels
import app.permission.AppComponents
import coil.compose.LocalImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size as ImageSize

/**
 * Image util that loads a resource id or other data and can tint, gray out or zoom the image
 */
@Composable
fun ImageFromData(data: Any, modifier : Modifier = Modifier,
                  size: ImageSize = ImageSize(getMinPixels() / 2, getMinPixels() / 2),
                  useAppLoader : Boolean = false,
                  tint: Color? = null,
                  grayscale: Boolean = false,
                  scale: ContentScale = ContentScale.Inside,
                  zoomable : Boolean = false,
                  initialScale: Float = 1f,
                  alignment: Alignment = Alignment.Center) {
    var contentScale: ContentScale = scale
    var colorFilter: ColorFilter? = null
    tint?.let { colorFilter = ColorFilter.tint(it) }
    // Grayscale is applied after the tint and replaces it, so with both set the image is only
    // desaturated.
    if (grayscale) {
        val colorMatrix = ColorMatrix()
        colorMatrix.setToSaturation(0f)
        colorFilter = ColorFilter.colorMatrix(colorMatrix)
    }
    // An Int is taken as an Android resource id and loaded without Coil or its caches.
    val painter: Painter = if (data is Int) {
        painterResource(data)
    } else {
        val imageLoader = if (useAppLoader) AppComponents.imageLoader else LocalImageLoader.current
        // Strings are treated as asset paths and rewritten by AssetLoader.formatPath; other data
        // reaches Coil unchanged.
        val myData: Any = if (data is String) {
            AssetLoader.formatPath(data)
        } else {
            data
        }
        // Both cache keys join the data with the requested size, so one source loaded at two sizes
        // gets separate cache entries.
        rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current).data(myData)
                .memoryCachePolicy(CachePolicy.ENABLED).memoryCacheKey("$myData$size").diskCachePolicy(
                    CachePolicy.ENABLED
                ).diskCacheKey("$myData$size").size(size).build(), imageLoader = imageLoader
        )
    }

    // colorFilter reaches only the plain Image branch; ZoomableImage takes no filter parameter.
    if (zoomable) {
        ZoomableImage(painter, scale = contentScale, modifier = modifier, initialScale = initialScale, alignment = alignment)
    } else
        Image(painter, null, modifier = modifier, contentScale = contentScale, colorFilter = colorFilter, alignment = alignment)

}




/**
 * Image whose scale, rotation and offset follow the zoom gesture
 */
@Composable
fun ZoomableImage(painter: Painter,
                         maxScale: Float = 10f,
                         minScale: Float = 0.1f,
                         initialScale: Float = 1f,
                         scale: ContentScale = ContentScale.None,
                         @SuppressLint("ModifierParameter") modifier: Modifier = Modifier,
                         rotate: Boolean = false,
                         gesturesEnabled: Boolean = true,
                         alignment: Alignment = Alignment.Center) {

    // Remembered without keys, so initialScale is read only on first composition.
    val zoomScale = remember {
        mutableStateOf(initialScale)
    }
    val rotationState = remember {
        mutableStateOf(0f)
    }
    val offsetX = remember {
        mutableStateOf(0f)
    }
    val offsetY = remember {
        mutableStateOf(0f)
    }

    // The Box fills the space and clips to it, so gestures are caught over the whole area and a
    // moved image never draws outside; the caller's modifier goes to the Image.
    Box(contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .clip(RectangleShape) // Clip the box content
            .background(Color.Transparent)
            .pointerInput(Unit) {
                // Keyed on Unit, so the gesture loop starts once and survives recomposition.
                if (gesturesEnabled) forEachGesture(
                    zoomGesture(
                        zoomScale, offsetX, offsetY, rotationState
                    )
                )
            }) {
        Image(
            painter = painter,
            contentDescription = null,
            contentScale = scale,
            alignment = alignment,
            modifier = modifier.graphicsLayer {
                // With gestures off no layer property is set, so the image draws at scale 1
                // whatever initialScale is.
                if (gesturesEnabled) {
                    // Only the drawn scale is clamped, not the state: a zoomScale of 12 draws at
                    // 10, and 0.05 at 0.1.
                    scaleX = maxOf(
                        minScale, minOf(
                            maxScale, zoomScale.value
                        )
                    )
                    scaleY = maxOf(
                        minScale, minOf(
                            maxScale, zoomScale.value
                        )
                    )
                    // Rotation is drawn only when rotate is true, though its state still goes to
                    // zoomGesture.
                    if (rotate) rotationZ = rotationState.value
                    // Reading states inside the layer block redraws the layer on change without
                    // recomposing the Image.
                    translationX = offsetX.value
                    translationY = offsetY.value
                }
            },
        )
    }
}
