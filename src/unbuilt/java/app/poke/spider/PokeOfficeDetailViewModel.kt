/*
 * Loads an official news page and shows its article in a dialog: setCurrentMedia launches a
 * GlobalScope coroutine that downloads media.url, cuts and cleans the HTML, and stores it in
 * headers for StateDialog.
 */
package app.poke.spider

import androidx.compose.runtime.Composable
import app.bilibili.MediaDetailViewModel
import app.bilibili.StateDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import spider.HtmlGetter
import spider.Media

class PokeOfficeDetailViewModel : MediaDetailViewModel() {
    override fun setCurrentMedia(media: Media) {
        super.setCurrentMedia(media)


        GlobalScope.launch {

        val page = HtmlGetter()
                .load(media.url)


            // replaceText runs before rewriteImages, so rewriteImages already sees absolute image
            // URLs.
            val doc = page
                .keepBetween("<article", "/article>", true)
                .removeScripts()
                // make relative image paths absolute
                .replaceText("\"../../../images", "\"https://unite.pokemon.com/images")
                .rewriteImages()
                .addStyle()

            headers.value = doc.content
        }

    }
    override val content: @Composable () -> Unit
        get() = {
            StateDialog(headers)
        }
}
