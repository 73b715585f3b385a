/*
 * Holds the detail screen state for a Youku media. Selecting one uses its url unchanged as the
 * video address, restores its search keyword, and logs a play_video event through
 * runThenFreezeCounted.
 */
package app.youku.spider

import androidx.compose.runtime.Composable
import ads.runThenFreezeCounted
import app.bilibili.MediaDetailLayout
import app.bilibili.MediaDetailViewModel
import app.home.Analytics
import spider.Media

internal class PokeVideoViewModel : MediaDetailViewModel() {

    override fun setCurrentMedia(media: Media) {
        super.setCurrentMedia(media)
        logger.logDebug { "video setup start " + media.spiderKeyword }
        videoUrlInput.value = media.url
        searchQuery.value = media.spiderKeyword
        runThenFreezeCounted("play_video_event_gap", 3) {
            Analytics.logEvent("play_video", media.title)
        }
    }

    override val pages: @Composable () -> Unit
        get() {
            return {
                // A new YoukuSpider is created on each composition and given the current search
                // query.
                val spider = YoukuSpider().apply {
                    setQuery(searchQuery.value)
                }
                MediaDetailLayout(this, spider)
            }
        }
}
