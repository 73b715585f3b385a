package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.imagedetail.ImageDetail
import app.navigation2.NavArgs

/** Nav host route content that shows [ImageDetail]. */
@Composable
internal fun MediaDetailRouteContent(it: NavBackStackEntry) {
        // 从路由参数中读取参数。
        val mediaId = with(NavArgs) { it.getStringArgument("param_keyword", decode = true) }
        ImageDetail(src = mediaId)
}
