/*
 * Pads a given modifier by the navigation-bar insets from LocalWindowInsets, only on the edges
 * enabled in the constructor. Because invoke is composable, it can only be called during
 * composition.
 */
package app.camera

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

class PaddingModifierFactory(
    private val applyStart: Boolean,
    private val applyEnd: Boolean,
    private val applyBottom: Boolean
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Each edge whose flag is false gets zero padding, so only the enabled sides move.
        val modifier =
            composed.padding(rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.navigationBars,
                applyStart = applyStart,
                applyEnd = applyEnd,
                applyBottom = applyBottom
            ))
        return modifier
    }
}
