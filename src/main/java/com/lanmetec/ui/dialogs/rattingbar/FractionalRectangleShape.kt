package com.lanmetec.ui.dialogs.rattingbar

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

// Clips to the horizontal slice between the two fractions of the width, keeping at least one pixel visible.
@Stable
class FractionalRectangleShape(
    private val startFraction: Float,
    private val endFraction: Float
) : Shape {
    /**
     * With width 100, fractions 0.3 and 0.7 give left 30 and right 70. A start of 1.0 is pulled
     * back to 99, and an end of 0.0 is pushed up to 1.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ) = Outline.Rectangle(
        Rect(
            left = (startFraction * size.width).coerceAtMost(size.width - 1),
            top = 0f,
            right = (endFraction * size.width).coerceAtLeast(1.0f),
            bottom = size.height
        )
    )
}
