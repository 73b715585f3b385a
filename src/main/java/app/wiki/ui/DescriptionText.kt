/*
 * Shows a description string as HTML inside a lazy-list item, padded by 6dp and drawn at 80%
 * opacity.
 */
package app.wiki.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.layout.HtmlText

class DescriptionText(
    private val description: String
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ){
        // Every literal <br> is removed before rendering, so "a<br>b" shows as "ab".
        HtmlText(
            description.replace("<br>",""),
            modifier = Modifier.padding(6.dp).alpha(0.8f)
        )
    }
}
