package app.feedback.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * A LazyColumn item that displays the current patch version.
 */
class WikiVersionItem(private val wikiModel: WikiListViewModel) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Draws nothing when the version has one character or fewer.
        showPatchLabel(wikiModel.version)
    }
}
