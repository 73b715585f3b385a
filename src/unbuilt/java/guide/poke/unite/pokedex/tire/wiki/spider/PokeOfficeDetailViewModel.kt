package guide.poke.unite.pokedex.tire.wiki.spider

import androidx.compose.runtime.Composable
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import kotlinx.coroutines.GlobalScope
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

        GlobalScope.launch {
            val cleaner = HtmlCleaner()
            description.value = cleaner.fetch(media.url).select("<article", "/article>", true)
                .clean().replace("\"../../../images", "\"https://unite.pokemon.com/images")
                .wrap().tidy().toHtml()
        }
    }
}
