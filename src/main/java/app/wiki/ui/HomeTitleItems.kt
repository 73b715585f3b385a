/*
 * Supplies the title text and spacer lambdas for the home list, and the title shows the app_name
 * string resource in the theme's onPrimary color.
 */
package app.wiki.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.layout.SizedSpacer
import app.theme.ThemeTokens
import app.theme.colors
import ads2.BitmapLoader

/**
 * App title content and spacer items for the home list.
 */
object HomeTitleItems {

    /**
     * The copy keeps the onPrimary hue but sets alpha to 0.8, so the text is drawn at 80% opacity.
     */
    val titleContent: @Composable () -> Unit = {
        Text(
            text = BitmapLoader.getStringResource(com.fennotix.compose.ui.R.string.app_name),
            color = ThemeTokens.colors.onPrimary.copy(alpha = 0.8f)
        )
    }

    val sectionSpacer: @Composable LazyItemScope.() -> Unit = {
        SizedSpacer(2)
    }

    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        SizedSpacer(60)
    }
}
