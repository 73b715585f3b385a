package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.imagedetail.ActionBar
import app.navigation2.NavArgs

/** Nav host route content that shows [ActionBar]. */
internal object FavoritesRouteContent : (NavBackStackEntry, Composer, Int) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry, c: Composer, i: Int) {
        // 从路由参数中读取参数。
        val tab = NavArgs.getParamKeyword(it)
        ActionBar(tab, c, 0)
    }
}
