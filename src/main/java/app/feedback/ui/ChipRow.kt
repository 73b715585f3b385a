/*
 * Draws one square, bordered, clickable image tile for the entry at a given index. A click writes
 * that entry's string into whichever MutableState the shared AtomicReference holds at that moment,
 * through ChipValueSetter. Instances are callable, so ChipSection can use them as slot content.
 */
package app.feedback.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.layout.ImageFromData
import androidx.compose.ui.unit.dp
import java.util.concurrent.atomic.AtomicReference
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes

/**
 * items may contain nulls. state must hold a MutableState before any tile is clicked.
 */
class ChipRow(
    private val items: ArrayList<String?>,
    private val state: AtomicReference<MutableState<String>?>
) {

    @Composable
    fun renderChip(
        boxScope: BoxScope,
        index: Int
    ) {
        // A null entry or an index past the end renders nothing.
        val urlString = items.getOrNull(index) ?: return
        val small = ThemeTokens.shapes.small
        val onSurface = ThemeTokens.colors.onSurface

        // Clipping comes before the border and uses the same shape, so the border follows the
        // clipped corners.
        Box(
            modifier = Modifier
                .clip(small)
                .border(1.dp, onSurface.copy(alpha = 0.5f), small)
                .size(getAvatarSize().dp)
                .clickable(
                    onClick = ChipValueSetter(state, urlString)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The image is given the same size as the tile, and Crop scales it to fill that square
            // while keeping its aspect ratio, cutting off the overflow.
            ImageFromData(
                modifier = Modifier
                    .size(getAvatarSize().dp),
                data = urlString,
                scale = ContentScale.Crop
            )
        }
    }

    @Composable
    operator fun invoke(boxScope: BoxScope, index: Int) {
        renderChip(boxScope, index)
    }
}
