/*
 * Extends the media detail view model so that, after the base setMedia runs, a background
 * coroutine fetches one fixed web page and stores text extracted from its article section into
 * description.
 */
package com.fennotix.wiki.ui.media.test

import com.fennotix.wiki.ui.media.MediaDetailViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import z4.Media
import z4.Scraper

class TestDetailViewModel : MediaDetailViewModel() {
    override fun setMedia(media: Media) {
        super.setMedia(media)
        // The empty exception handler swallows any failure in fetching or extracting, so
        // description keeps its earlier value.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val scraper = Scraper()
            description.value = scraper.fetch("https://unite.pokemon.com/en-us/news/mamoswine-mashes-its-way-into-pokemon-unite/").extract(s = "<article id=", e = "<div class=\"wp-block-embed__wrapper\">", true).first().filter(regex = "data-pin-media").body().text()
        }
    }
}
