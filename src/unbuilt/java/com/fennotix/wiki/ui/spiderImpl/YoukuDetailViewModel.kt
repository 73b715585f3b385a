/*
 * Stores the title and media URL and schedules a play tracking event in setMedia. The content
 * lambda then feeds that stored URL to the video player through a YoukuSource.
 */
package com.fennotix.wiki.ui.spiderImpl

import androidx.compose.runtime.Composable
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import d5.Tracker
import e5.VideoPlayer
import g5.EventLog
import g5.YoukuSource
import w4.AdSettings
import z4.Media

class YoukuDetailViewModel : MediaDetailViewModel() {

    override fun setMedia(media: Media) {
        super.setMedia(media)
        EventLog.instance().log { "video setup start ${media.url}" }
        title.value = media.title
        // loading carries the media URL, which content reads back as the source URL.
        loading.value = media.url
        AdSettings.schedule("play_video_event_gap", 3) {
            Tracker.instance().track(event = "play_video", id = media.id)
        }
    }

    /**
     * Each run of this composable builds a fresh source from the current loading value.
     */
    override fun content(): @Composable () -> Unit = {
        VideoPlayer.play(this, YoukuSource().also { it.url = loading.value })
    }
}
