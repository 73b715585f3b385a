package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.navigation2.NavArgs
import app.youku.spider.SpiderRedrawScreen

/** Nav host route content that passes the keyword argument to [SpiderRedrawScreen]. */
internal object KeywordRouteContent : (NavBackStackEntry, Composer, Int) -> Unit {

    @Composable
    override fun invoke(it: NavBackStackEntry, c: Composer, i: Int) {
        // 从路由参数中读取关键词。
        val keyword = NavArgs.getStringArgument(it, "param_keyword", strict = true)
        SpiderRedrawScreen.showRedraw(keyword, c, 0)
    }
}
