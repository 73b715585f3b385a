/*
 * Shows HTML through StateDialog after HtmlGetter's rewriteImages pass, inside a box clipped to
 * the theme's large shape and outlined with a half-transparent onSurface border.
 */
package app.wiki.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import app.bilibili.StateDialog

import app.theme.ThemeTokens
import app.theme.colors
import app.theme.shapes

import spider.HtmlGetter

class ImageBorderContent(private val html: String) {
    @Composable
    fun LazyItemScope.renderBorder() {
        val state = mutableStateOf(HtmlGetter(html).rewriteImages().content)
        val borderColor = ThemeTokens.colors.onSurface
        val borderShape = ThemeTokens.shapes.large
        // Clip and border use the same shape so the content's corners match the outline's.
        val modifier = Modifier
            .clip(borderShape)
            .border(1.dp, borderColor.copy(alpha = 0.5f), shape = borderShape)

        Box(modifier) { StateDialog(state) }
    }
}
