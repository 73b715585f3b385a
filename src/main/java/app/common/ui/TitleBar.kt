/*
 * Shows a top app bar with the title and, beneath it, a SpiderScreen fed by a BilibiliSpider whose
 * keyword is that title.
 */
package app.common.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import app.bilibili.SpiderScreen
import app.youku.spider.BilibiliSpider

@Composable
fun TitleBar(title: String) {
    val bilibiliSpider = BilibiliSpider()
    bilibiliSpider.setKeyword(title)
    Column {
        TopAppBar(title = { Text(title) })
        SpiderScreen(spider = bilibiliSpider)
    }
}
