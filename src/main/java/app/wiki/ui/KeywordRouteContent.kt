package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.navigation2.NavArgs
import app.youku.spider.showRedraw

/** Nav host route content that passes the keyword argument to [showRedraw]. */
@Composable
internal fun KeywordRouteContent(it: NavBackStackEntry) {
        // 从路由参数中读取关键词。
        val keyword = with(NavArgs) { it.getStringArgument("param_keyword", decode = true) }
        showRedraw(keyword)
}
