/*
 * Renders one row of a media list, and when that row is the last loaded item it starts loading the
 * next page. Indices past the group's end render nothing. The load effect is keyed on the item
 * count.
 */
package app.bilibili

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import spider.Media

class MediaListItemRow(
    private val group: MutableList<Media>,
    private val content: @Composable (Media) -> Unit,
    private val viewModel: MediaListViewModel,
) {
    @Composable
    operator fun invoke(boxScope: BoxScope, index: Int) {
        if (index < group.size) {
            group[index].let { current ->
                content(current)
                getLogger().logDebug(NewsCheckLogMessage(current, viewModel))
                // reaching the last loaded item triggers loading of the next page
                if (current == viewModel.items.last()) {
                    // Keyed on items.size: once a page is appended the key changes, so the effect
                    // can fire again for the new last row.
                    LaunchedEffect(
                        viewModel.items.size,
                        block = { LoadMoreOnLastItem(viewModel)(this) }
                    )
                }
            }
        }
    }
}
