/*
 * Fetches the official article at the item's URL on a background coroutine, cleans it, rewrites
 * relative image paths to absolute ones, and publishes the result to description for ShowContent.
 */
package guide.poke.unite.pokedex.tire.wiki.spider

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.HtmlCleaner
import media.MediaItem
import widget.ShowContent

class PokeOfficeDetailViewModel : MediaDetailViewModel() {

    override fun content(): @Composable () -> Unit = {
        ShowContent(description)
    }

    override fun setMedia(media: MediaItem) {
        super.setMedia(media)

        // The empty handler swallows any failure from fetching or cleaning, so description then
        // keeps whatever value it had.
        viewModelScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }) {
            val cleaner = HtmlCleaner()
            // Image paths that climb three directories are made absolute, so they still resolve
            // once the HTML is shown outside its page.
            description.value = cleaner.fetch(media.url).select("<article", "/article>", true)
                .clean().replace("\"../../../images", "\"https://unite.pokemon.com/images")
                .wrap().tidy().toHtml()
        }
    }
}
