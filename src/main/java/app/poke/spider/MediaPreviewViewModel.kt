/*
 * Previews a media item's HTML that it already holds: setCurrentMedia runs media.html through
 * rewriteImages into headers, which content renders with StateDialog.
 */
package app.poke.spider

import androidx.compose.runtime.Composable
import app.bilibili.MediaDetailViewModel
import app.bilibili.StateDialog
import spider.HtmlGetter
import spider.Media

class MediaPreviewViewModel : MediaDetailViewModel() {
    override fun setCurrentMedia(media: Media) {
        super.setCurrentMedia(media)

        // Uses media.html as it is given instead of loading media.url.
        val doc = HtmlGetter(media.html).rewriteImages()
        headers.value = doc.content
    }
    override val content: @Composable () -> Unit
        get() = {
            StateDialog(headers)
        }
}
