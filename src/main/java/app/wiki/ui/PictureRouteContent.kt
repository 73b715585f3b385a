package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.imagedetail.ActionBar
import app.navigation2.NavArgs

/** Nav host route content that shows [ActionBar]. */
@Composable
internal fun PictureRouteContent(entry: NavBackStackEntry) {
        // 从路由参数中读取参数。
        val path = with(NavArgs) { entry.getStringArgument("param_keyword", decode = true) }
        ActionBar(path)
}
