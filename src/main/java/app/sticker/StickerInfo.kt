/*
 * Holds one sticker's observable image path and its placement: position, rotation and scale.
 */
package app.sticker

import androidx.compose.runtime.MutableState

data class StickerInfo(
    val path: MutableState<String>,
    var x: Float,
    var y: Float,
    var rotate: Float,
    var scale: Float,
)
