/*
 * Displays a media item's stored HTML: setMedia passes it through HtmlCleaner's wrap step and
 * stores it in description, which content renders with ShowContent.
 */
package guide.poke.unite.pokedex.tire.wiki.spider

import androidx.compose.runtime.Composable
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import media.HtmlCleaner
import media.MediaItem
import widget.ShowContent

class LocalStrategyDetailViewModel : MediaDetailViewModel() {

    override fun content(): @Composable () -> Unit = {
        ShowContent(description)
    }

    override fun setMedia(media: MediaItem) {
        super.setMedia(media)
        // Runs synchronously, without fetching anything over the network.
        description.value = HtmlCleaner(media.html).wrap().toHtml()
    }
}
