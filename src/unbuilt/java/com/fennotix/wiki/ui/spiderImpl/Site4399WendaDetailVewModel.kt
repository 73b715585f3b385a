/*
 * Supplies the composable detail content for a media item whose title holds a page URL. An effect
 * fetches that page with user-agent headers and puts the text of its content block into
 * description. Once description holds text, a padded list shows a shared item and then the
 * description as rich text.
 */
package com.fennotix.wiki.ui.spiderImpl

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fennotix.wiki.ui.media.MediaDetailViewModel
import a5.Http
import e5.RichText
import g5.Singletons
import app.theme.ThemeTokens
import app.theme.colors
import z4.Media
import z4.Scraper

class Site4399WendaDetailVewModel : MediaDetailViewModel() {

    override fun setMedia(media: Media) {
        super.setMedia(media)
    }

    override fun content(): @Composable () -> Unit = {
        LaunchedEffect(key1 = media?.title ?: "") {
            val scraper = Scraper()
            val html = scraper.fetchWithHeaders(url = media?.title ?: "", headers = Http.userAgent())
            // Quoted protocol-relative links are rewritten to use https before the content div is
            // cut out.
            description.value = html.replace(old = "\"//", new = "\"https://").cut(s = "<div class=\"content\">", e = "</div>").toDocument().text()
        }
        if (!description.value.isBlank()) {
            LazyColumn(modifier = Modifier
                .background(color = ThemeTokens.colors.background)
                .padding(6.dp)) {
                item(content = Singletons.get())
                item {
                    RichText.show(description)
                }
            }
        }
    }
}
