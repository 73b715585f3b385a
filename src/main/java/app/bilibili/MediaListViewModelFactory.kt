/*
 * Returns a MediaListViewModel over the stored media source whatever class is requested, so
 * callers must request that type or a supertype.
 */
package app.bilibili

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import spider.MediaSource

class MediaListViewModelFactory(
    private val spider: MediaSource,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return MediaListViewModel(spider) as T
    }
}
