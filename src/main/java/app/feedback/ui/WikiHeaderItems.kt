package app.feedback.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

/**
 * Adds the title header item, showing the size of the model's second list, to a LazyColumn.
 */
class WikiHeaderItems(
    private val scope: LazyListScope,
    private val titleContent: @Composable (String) -> Unit,
    private val wikiModel: WikiListViewModel
) : () -> Unit {
    override fun invoke() {
        scope.item {
            // Only one header item is added, and its text is the second list's size, e.g. a size
            // of 12 shows "12".
            titleContent(wikiModel.secondList.size.toString())
        }
    }
}
