/*
 * A detail view model whose screen shows only the media description, refreshed each time an item
 * is set.
 */
package com.fennotix.lib.spider.common

import androidx.compose.runtime.Composable
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import e5.MediaDetailContent
import z4.MediaItem

class LocalStrategyDetailViewModel : MediaDetailViewModel() {

    override fun content(): @Composable () -> Unit = {
        MediaDetailContent(description)
    }

    override fun setMedia(media: MediaItem) {
        super.setMedia(media)
        // This runs after the base call, so the stored media is updated before the composable
        // state changes.
        description.value = media.description()
    }

}
