/*
 * Logs the load-more start message, then asks the list view model to load its next page.
 */
package app.bilibili

import kotlinx.coroutines.CoroutineScope

class LoadMoreOnLastItem(private val viewModel: MediaListViewModel) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        getLogger().logDebug(LoadMoreStartLogMessage)
        viewModel.loadMore()
    }
}
