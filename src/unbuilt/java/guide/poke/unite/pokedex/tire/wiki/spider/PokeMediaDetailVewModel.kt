/*
 * Builds the detail text by downloading the page at the item's URL rather than using its stored
 * HTML, then trims it through a chain of HtmlCleaner steps before content renders it.
 */
package guide.poke.unite.pokedex.tire.wiki.spider

import androidx.compose.runtime.Composable
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import media.HtmlCleaner
import media.MediaItem
import widget.ShowContent

class PokeMediaDetailVewModel : MediaDetailViewModel() {

    override fun content(): @Composable () -> Unit = {
        ShowContent(description)
    }

    override fun setMedia(media: MediaItem) {
        super.setMedia(media)
        viewModelLazy.launch {
            val cleaner = HtmlCleaner()
            // The chain keeps the span from "<article" to "</article>", applies filter with a
            // pattern running from the trending-post title div to the next closing script tag, and
            // then applies index at the comments-title marker.
            description.value = cleaner.fetch(media.url).select("<article", "</article>", true)
                .filter("<div class=\"injected-trending-post-title\">.*?</script>")
                .index(listOf("<div class=\"comments-title\">"))
                .wrap().clean().tidy().toHtml()
        }
    }
}
