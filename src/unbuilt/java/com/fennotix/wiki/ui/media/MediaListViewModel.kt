/*
 * Pages media items from a Spider into a Compose snapshot list: refresh and loadMore set page,
 * then reload fetches that page on the IO dispatcher and appends the result.
 */
package com.fennotix.wiki.ui.media

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import e5.Logger
import k5.ViewModelLazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import z4.MediaItem
import z4.Spider

open class MediaListViewModel(val spider: Spider) : ViewModel() {

    /**
     * 分页数据
     */
    var page = 0
        private set

    /**
     * 没页数据数量
     */
    var pageSize = 20
        private set

    val firstLoader = ViewModelLazy { this }

    val loadMoreLoader = ViewModelLazy { this }

    val items: SnapshotStateList<MediaItem> = mutableStateListOf<MediaItem>()

    /**
     * Page 0 runs on firstLoader and any later page on loadMoreLoader; for example, refresh gives
     * page 0, and one loadMore after it gives page 1.
     */
    private fun reload() {
        (if (page == 0) firstLoader else loadMoreLoader).launch {
            val data = fetchPage()
            Logger.instance().log { "load data.size = ${data.size}" }
            if (data.isNotEmpty()) {
                items.addAll(data)
            }
        }
    }

    fun loadMore() {
        page += 1
        reload()
    }

    fun refresh() {
        page = 0
        // Clearing first makes page 0 replace the old items instead of being appended after them.
        items.clear()
        reload()
    }

    internal suspend fun fetchPage(): List<MediaItem> = withContext(Dispatchers.IO) {
        spider.loadPage(page, pageSize)
    }
}
