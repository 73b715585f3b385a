// Replacement for AwesomeQRCode (not served): a plain QR code drawn with zxing core, the logo in its middle.
package com.github.sumimakito.awesomeqr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object AwesomeQRCode {
    /** [dataDotScale] and [autoColor] (dot shape and colours taken from the background) are not drawn. */
    @JvmStatic
    fun create(contents: String, size: Int, margin: Int, dataDotScale: Float, colorDark: Int, colorLight: Int,
               logo: Bitmap?, whiteMargin: Boolean, autoColor: Boolean): Bitmap {
        val hints = mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to if (whiteMargin) 1 else 0, EncodeHintType.CHARACTER_SET to "UTF-8")
        val inner = size - 2 * margin
        val matrix = QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, inner, inner, hints)
        val pixels = IntArray(size * size) { colorLight }
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            if (matrix.get(x, y)) pixels[(margin + y) * size + margin + x] = colorDark
        }
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            val side = size / 5
            val left = (size - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
        }
        return bitmap
    }
}
