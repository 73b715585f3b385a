/*
 * Holds the detail screen state for a Bilibili video. Selecting a media restores its search
 * keyword, points the player at the av page built from the stored aid, and logs a play_video event
 * through runThenFreezeCounted. pages builds MediaDetailLayout with a new BilibiliSpider for the
 * current search query.
 */
package app.youku.spider

import androidx.compose.runtime.Composable
import ads.runThenFreezeCounted
import app.bilibili.MediaDetailLayout
import app.bilibili.MediaDetailViewModel
import app.home.Analytics
import spider.Media

internal class BilibiliVideoViewModel : MediaDetailViewModel() {

    override fun setCurrentMedia(media: Media) {
        super.setCurrentMedia(media)
        searchQuery.value = media.spiderKeyword
        logger.logDebug { "video setup start " + media.spiderKeyword }
        videoUrlInput.value = "https://www.bilibili.com/video/av${media.url}"
        runThenFreezeCounted("play_video_event_gap", 3) {
            Analytics.logEvent("play_video", media.title)
        }
    }

    override val pages: @Composable () -> Unit
        get() {
            return {
                val bilibiliSpider = BilibiliSpider().apply {
                    setKeyword(searchQuery.value)
                }

                logger.logDebug { "BilibiliSpider ${bilibiliSpider.baseUrl} ${currentMedia?.spiderKeyword ?: ""}" }
                MediaDetailLayout(this, bilibiliSpider)
            }
        }
}
