package app.wiki.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.navigation2.NavArgs
import app.youku.spider.showBilibiliSearch

/** Nav host route content that passes the keyword argument to [showBilibiliSearch]. */
@Composable
internal fun KeywordRouteContent(entry: NavBackStackEntry) {
        // 从路由参数中读取关键词。
        val keyword = with(NavArgs) { entry.getStringArgument("param_keyword", decode = true) }
        showBilibiliSearch(keyword)
}
