package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.bilibili.MediaDetailScreen

/** Nav host route content that logs each redraw and shows [MediaDetailScreen]. */
@Composable
internal fun NewsDetailRouteContent(entry: NavBackStackEntry) {
        // 每次重组时记录一条日志。
        pokeMainLogger.log { "NavHost MediaDetailScreen redraw" }
        MediaDetailScreen()
}
