/*
 * Gets the list view model for a media source, keyed by its class name joined with baseUrl.
 */
package app.bilibili

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import spider.MediaSource

@Composable
fun MediaSource.mediaListViewModel(): MediaListViewModel {
    return viewModel(
        key = javaClass.name + baseUrl,
        factory = MediaListViewModelFactory(this),
    )
}
