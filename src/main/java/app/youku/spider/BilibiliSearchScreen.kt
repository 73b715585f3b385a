/*
 * Renders the Bilibili search panel for a keyword and navigates back when the panel closes.
 */
package app.youku.spider

import ads2.LoggerFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import app.bilibili.BilibiliSearchPanel
import app.navigation.NavHelper

/**
 * Package-level logger, also used by the spider and view models in this package.
 */
val logger by LoggerFactory.lazyLogger("PokeMediaSpider")

@Composable
fun showBilibiliSearch(keyword: String) {
    logger.logDebug { "bili redraw" }
    BilibiliSearchPanel(
        modifier = Modifier,
        display = mutableStateOf(true),
        keyword = keyword,
        onClose = { NavHelper.goBack() }
    )
}
