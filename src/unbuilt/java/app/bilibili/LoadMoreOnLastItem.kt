package app.bilibili

import kotlinx.coroutines.CoroutineScope

class LoadMoreOnLastItem(private val viewModel: MediaListViewModel): suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        getLogger().logDebug(LoadMoreStartLogMessage)
        viewModel.loadMore()
    }
}
