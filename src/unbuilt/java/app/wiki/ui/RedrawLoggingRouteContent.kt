package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.bilibili.MediaDetailScreen

/** Nav host route content that logs each redraw and shows [MediaDetailScreen]. */
internal object RedrawLoggingRouteContent : (NavBackStackEntry, Composer, Int) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry, c: Composer, i: Int) {
        // 每次重组时记录一条日志。
        pokeState.log { "NavHost MediaDetailScreen redraw" }
        MediaDetailScreen(c, 0)
    }
}
