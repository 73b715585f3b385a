/*
 * Holds the app's fixed design tokens and its Material theme in one place. The token classes are
 * plain value holders, each built once with its defaults inside the object, so changing a default
 * changes every screen that reads it. Colours, typography and shapes are not stored here. The
 * extension properties read whatever MaterialTheme encloses the caller, so they only work during
 * composition, and they give AppColors only under AppTheme.
 */
package app.theme

import androidx.compose.material.Colors
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app's Material theme and the size, height, spacing and alpha tokens its screens read.
 */
object ThemeTokens {
    class Sizes(val smallSize: Dp = 24.dp, val mediumSize: Dp = 28.dp, val largeSize: Dp = 48.dp)
    class Heights(val smallHeight: Dp = 36.dp, val largeHeight: Dp = 56.dp)
    class Spacing(val tinySpacing: Dp = 2.dp, val xsmallSpacing: Dp = 4.dp, val smallSpacing: Dp = 8.dp, val mediumSpacing: Dp = 12.dp)
    class Alphas(val disabledAlpha: Float = 0.38f)

    val sizes = Sizes()
    val heights = Heights()
    val spacing = Spacing()
    val alphas = Alphas()
}

/**
 * Each read returns the current composition's MaterialTheme colours, not AppColors directly.
 */
val ThemeTokens.colors: Colors
    @Composable @ReadOnlyComposable get() = MaterialTheme.colors

val ThemeTokens.typography: Typography
    @Composable @ReadOnlyComposable get() = MaterialTheme.typography

val ThemeTokens.shapes: Shapes
    @Composable @ReadOnlyComposable get() = MaterialTheme.shapes

fun getMediumSize(sizes: ThemeTokens.Sizes): Dp = sizes.mediumSize

fun getLargeSize(sizes: ThemeTokens.Sizes): Dp = sizes.largeSize

fun getLargeHeight(heights: ThemeTokens.Heights): Dp = heights.largeHeight

fun getMediumSpacing(spacing: ThemeTokens.Spacing): Dp = spacing.mediumSpacing

/**
 * Selected items draw at the high content alpha, and all others at medium.
 */
@Composable
fun getContentAlpha(selected: Boolean): Float = if (selected) ContentAlpha.high else ContentAlpha.medium

/**
 * Under AppTheme a selected item gets AppColors' secondary, and all others get the onSurface that
 * lightColors fills in.
 */
@Composable
fun getContentColor(selected: Boolean): Color = if (selected) ThemeTokens.colors.secondary else ThemeTokens.colors.onSurface

/**
 * Only five colours are given here. lightColors supplies the rest, such as onSurface and error,
 * from its own light defaults.
 */
val AppColors = lightColors(
    primary = Color(0xFF3E6B48),
    primaryVariant = Color(0xFF2A4B32),
    secondary = Color(0xFF8A5A2B),
    background = Color(0xFFF7F3EA),
    surface = Color(0xFFFFFFFF),
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Only the colours are overridden, so typography and shapes stay MaterialTheme's defaults.
    MaterialTheme(colors = AppColors, content = content)
}
