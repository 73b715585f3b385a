/*
 * Holds the current media item and Compose state for title, subtitle, description and loading
 * text, and subclasses override content() to draw it and setMedia() to fill the state.
 */
package com.fennotix.wiki.ui.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import e5.ComposableSingletons
import k5.ViewModelLazy
import z4.MediaItem

open class MediaDetailViewModel : ViewModel() {

    /**
     * This stays null until setMedia runs and is read through currentMedia().
     */
    protected var media: MediaItem? = null

    val title = mutableStateOf<String>("")

    val subtitle = mutableStateOf<String>("")

    val description = mutableStateOf<String>("")

    val viewModelLazy = ViewModelLazy { this }

    private val items = mutableStateListOf<MediaItem>()

    val loading = mutableStateOf<String>("")

    fun currentMedia(): MediaItem? = media

    open fun content(): @Composable () -> Unit = ComposableSingletons.content()

    open fun setMedia(media: MediaItem) {
        this.media = media
    }
}
