package app.graphics

import android.graphics.Canvas

/**
 * Canvas background renderer.
 */
fun interface BackgroundRenderer {
    /**
     * Paint background on the canvas and return the opacity mode.
     */
    fun paintBackground(canvas: Canvas): BackgroundMode
}
