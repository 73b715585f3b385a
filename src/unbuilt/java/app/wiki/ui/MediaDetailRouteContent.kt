package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.imagedetail.ImageDetail
import app.navigation2.NavArgs

/** Nav host route content that shows [ImageDetail]. */
internal object MediaDetailRouteContent : (NavBackStackEntry, Composer, Int) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry, c: Composer, i: Int) {
        // 从路由参数中读取参数。
        val mediaId = NavArgs.getParamKeyword(it)
        ImageDetail(imageUrl = mediaId, c = c)
    }
}
