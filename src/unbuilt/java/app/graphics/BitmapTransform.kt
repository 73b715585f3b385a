package app.graphics

import android.graphics.Bitmap

import size.ImageSize

/**
 * Pixel transformation of a bitmap.
 */
interface BitmapTransform {
    /**
     * Key identifying this transformation for caching.
     */
    val cacheKey: String

    /**
     * Transform one decoded bitmap.
     */
    suspend fun transform(input: Bitmap, targetSize: ImageSize): Bitmap
}
