/*
 * Renders one lazy-list item that shows HTML text read from a shared atomic reference, padded by
 * the theme's medium spacing; invoke just delegates to renderItemText.
 */
package app.navigation2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import java.util.concurrent.atomic.AtomicReference
import app.layout.HtmlText
import app.theme.ThemeTokens
import app.theme.getMediumSpacing

internal class PrivacyTextItem (
    private val text: AtomicReference<String?>
) : @Composable (LazyItemScope) -> Unit {

    @Composable fun renderItemText(item: LazyItemScope) {
        HtmlText(
            text = text.get()!!,
            modifier = androidx.compose.ui.Modifier.padding(getMediumSpacing(ThemeTokens.spacing)),
        )
    }

    @Composable
    override fun invoke(item: LazyItemScope) {
        renderItemText(item)
    }
}
