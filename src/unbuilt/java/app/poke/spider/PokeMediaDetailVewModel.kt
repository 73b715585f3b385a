/*
 * Fetches a media page and shows a trimmed copy of its article in a dialog: setCurrentMedia loads
 * media.url on loader, filters the HTML and stores it in headers for StateDialog.
 */
package app.poke.spider

import androidx.compose.runtime.Composable
import app.bilibili.MediaDetailViewModel
import app.bilibili.StateDialog
import spider.HtmlGetter
import spider.Media

class PokeMediaDetailVewModel : MediaDetailViewModel() {
    override fun setCurrentMedia(media: Media) {
        super.setCurrentMedia(media)

        loader.load {

            val page = HtmlGetter().load(media.url)

            // The regex's lazy .*? stops at the first </script> after each trending-title div, so
            // only that span is matched.
            val doc = page
                .keepBetween("<article", "</article>", true)
                .replaceRegex("<div class=\"injected-trending-post-title\">.*?</script>")
                .keepFromTags(listOf("<div class=\"comments-title\">"))
                .rewriteImages()
                .removeScripts()
                .addStyle()

            headers.value = doc.content
        }

    }
    override val content: @Composable () -> Unit
        get() = {
            StateDialog(headers)
        }
}
