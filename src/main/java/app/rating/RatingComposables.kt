/*
 * Holds fixed composable lambdas for the rating UI's slots: two that draw nothing, a hint text and
 * a centred row of text. Each lambda is created once on the object, so every caller reuses the
 * same instances.
 */
package app.rating

import ads2.BitmapLoader
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fennotix.compose.ui.R
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography

object RatingComposables {
    val emptyComposable: @Composable () -> Unit = {}

    /**
     * The hint text is a fixed literal rather than a resource, drawn at 80% of the theme's
     * onSurface opacity.
     */
    val hintTextComposable: @Composable () -> Unit = {
        Text(
            text = "填写",
            color = ThemeTokens.colors.onSurface.copy(alpha = 0.8f)
        )
    }

    val placeholderComposable: @Composable () -> Unit = {}

    /**
     * Fills the width and centres its one text horizontally, styled as h5.
     */
    val rowComposable: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = BitmapLoader.getStringResource(R.string.c),
                style = ThemeTokens.typography.h5
            )
        }
    }
}
