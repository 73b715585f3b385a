package app.bilibili

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import ads2.runIfTrue
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import spider.Media
import spider.MediaSource
import app.action.ActionQueue

open class MediaListViewModel(
    val spider: MediaSource,
) : ViewModel() {
    /**
     * 0 is the first page; loadMore requests 1, 2, …
     */
    var page = 0
        private set
    val pageSize = 20
    val firstLoader = ActionQueue {
        this@MediaListViewModel
    }
    val loadMoreLoader = ActionQueue {
        this@MediaListViewModel
    }
    val items = mutableStateListOf<Media>()

    /**
     * Empty results leave items untouched.
     */
    private fun load() {
        // the first page and the following pages run on separate queues
        (if (page == 0) firstLoader else loadMoreLoader).launch {
            spiderLoad().let {
                getLogger().logDebug { "load data.size = ${it.size}" }
                it.isNotEmpty().runIfTrue {
                    items.addAll(it)
                }
            }
        }
    }

    fun loadMore() {
        // the page being loaded is not skipped when its last row is shown again meanwhile
        if (loadMoreLoader.loadingState.value) return
        // Incremented before load so spiderLoad reads the next page number.
        page++
        load()
    }

    fun refresh() {
        // Resetting to 0 also routes the request through firstLoader.
        page = 0
        load()
    }

    private suspend fun spiderLoad(): List<Media> {
        return withContext(Dispatchers.IO) { spider.loadMedias(page, pageSize) }
    }
}
