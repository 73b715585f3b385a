/*
 * Builds the home screen, where a YoukuSpider feeds a media list view model and a BannerToolBar
 * wraps a LazyColumn painted with a vertical gradient from primary to background. The column's
 * content is added in order: news section, handbook items, then media items from the view model.
 */
package app.wiki.ui

import ads.getMinPixels
import ads.px2dpInt
import ads3.BannerToolBar
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.bilibili.addMediaItems
import app.bilibili.mediaListViewModel
import app.guess.RescueConfig
import app.handbook.addHandbookItems
import app.handbook.addNewsSection
import app.navigation.NavHelper
import ads2.JsonUtils.getArray
import ads2.JsonUtils.getObjectAt
import ads2.JsonUtils.getString
import app.youku.spider.YoukuSpider

@Composable
fun HomeScreen() {
    // The spider is not wrapped in remember, so each recomposition creates a new spider and a new
    // query setup.
    val spider = YoukuSpider()
    spider.setQuery("UMzMyNTI3MjczNg==")
    val homeViewModel = spider.mediaListViewModel()
    BannerToolBar("ark_home_screen") {
        LazyColumn(
            Modifier.background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.background
                    )
                )
            )
        ) {
            addNewsSection {
                // Tapping a news entry opens wiki_media_list, passing the key field of the first
                // object in the entry's engines array.
                NavHelper.navigateWithArg(
                    "wiki_media_list",
                    getString(
                        getObjectAt(getArray(it, "engines"), 0),
                        "key"
                    )
                )
            }
            addHandbookItems()
            addMediaItems(homeViewModel)
        }
    }
}

/**
 * Evaluated once, on first read: the minimum pixel size is divided by four times
 * RescueConfig.overlayAlpha, and the result is converted to whole dp.
 */
private val bannerHeight = lazy {
    px2dpInt((getMinPixels() / (4 * RescueConfig.overlayAlpha)).toInt())
        .dp
}
