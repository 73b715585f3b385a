/*
 * Holds small Compose helpers: a single-line text centred in a box of fixed height, and a wrapper
 * that fades its content in when it first enters the composition.
 */
package compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

/** One line of text in a box of the given height. */
@Composable
fun boxedText(text: String, color: Color, height: Dp, textAlign: TextAlign, modifier: Modifier = Modifier) {
    Box(modifier.height(height), contentAlignment = Alignment.Center) {
        // maxLines = 1 keeps the text on one line so it fits the fixed height; longer text is cut
        // off.
        Text(text, color = color, textAlign = textAlign, maxLines = 1)
    }
}

/** Shows [content] fading in. */
@Composable
fun fadeInContent(content: @Composable () -> Unit) {
    // The state starts invisible with a target of visible, so AnimatedVisibility fades in once on
    // first composition, and remember stops the fade from replaying on recomposition.
    val visible = remember { MutableTransitionState(false).apply { targetState = true } }
    AnimatedVisibility(visibleState = visible, enter = fadeIn()) { content() }
}
