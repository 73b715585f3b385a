/*
 * Shows ImageDetail for the image URL taken from the decoded param_keyword argument of the back
 * stack entry that the nav host passes in.
 */
package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.imagedetail.ImageDetail
import app.navigation2.NavArgs

/** Nav host route content that shows [ImageDetail]. */
@Composable
internal fun PictureWebRouteContent(entry: NavBackStackEntry) {
        // 从路由参数中读取参数。
        val imageUrl = with(NavArgs) { entry.getStringArgument("param_keyword", decode = true) }
        ImageDetail(src = imageUrl)
}
