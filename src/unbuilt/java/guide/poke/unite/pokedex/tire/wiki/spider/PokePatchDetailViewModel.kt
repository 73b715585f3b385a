/*
 * Displays a patch note's HTML with icon names turned into 32-pixel image tags. setMedia logs the
 * title, then loads the icon list in a coroutine and folds over it, applying one replacement per
 * icon.
 */
package guide.poke.unite.pokedex.tire.wiki.spider

import androidx.compose.runtime.Composable
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import datasource.FileDataSource
import icons.IconSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logging
import media.MediaItem
import model.IconEntry
import widget.ShowContent

class PokePatchDetailViewModel : MediaDetailViewModel() {

    /**
     * Null until loadIcons first completes; after that, it holds the list that was read.
     */
    private var icons: List<IconEntry>? = null

    override fun content(): @Composable () -> Unit = {
        ShowContent(description)
    }

    override fun setMedia(media: MediaItem) {
        super.setMedia(media)
        Logging.getInstance().log {
            "setup " + media.title
        }
        // Each replacement runs on the output of the previous one, so later names are also matched
        // inside tags already inserted.
        viewModelLazy.launch {
            // Every icon name in the text is replaced by its image tag.
            description.value = loadIcons().fold(media.html) { html, icon ->
                html.replace(icon.name, iconTag(icon.icon))
            }
        }
    }

    private fun iconTag(path: String) =
        "<img src=\"${IconSource.instance.iconUrl(path)}\" width=\"32\" height=\"32\"/>"

    // Loads the icon list once and keeps it for later calls.
    suspend fun loadIcons(): List<IconEntry> = withContext(Dispatchers.IO) {
        // Only null causes a read, so an empty list is cached too and the file is not read again.
        icons ?: FileDataSource("music/poke.mp3").read(0, 0).also { icons = it }
    }
}
