/*
 * After the base setup, replaces the description with the plain text of one fixed news article,
 * fetched and parsed in a background coroutine.
 */
package com.fennotix.wiki.ui.media.test

import com.fennotix.wiki.ui.media.MediaDetailViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import z4.Media
import z4.Scraper

class PokeOfficeDetailViewModel : MediaDetailViewModel() {

    override fun setMedia(media: Media) {
        super.setMedia(media)
        // The empty exception handler swallows any fetch or parse failure, so the description then
        // keeps whatever value it already had.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val scraper = Scraper()

            val html = scraper.fetch("https://unite.pokemon.com/en-us/news/mamoswine-mashes-its-way-into-pokemon-unite/")
            // Only the first article block is used, with its markers kept, and relative image
            // paths are rewritten to absolute ones before parsing.
            val element = html.extract(s = "<article", e = "/article>", include = true)
                .first().replace(old = "\"../../../images", new = "\"https://unite.pokemon.com/images")
            description.value = element.toDocument().body().text()
        }
    }
}
