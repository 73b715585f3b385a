/*
 * Wraps fixed composables in lambda values so tabs can store their content and run it later; the
 * labels show plain text, the icons load circular images, and mediaContent shows one Media as a
 * news card.
 */
package app.home

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.bilibili.NewsItemCard
import app.rating.ImageCircle
import spider.Media

/** 主界面各标签页使用的 composable。 */
object TabComposables {
    val firstLabel: @Composable () -> Unit = { Text("1") }
    val secondLabel: @Composable () -> Unit = { Text("2") }
    val thirdLabel: @Composable () -> Unit = { Text("3") }
    /**
     * Fallback that TabsViewModel.getTabContent returns when no tab id matches.
     */
    val notFoundLabel: @Composable () -> Unit = { Text("no found") }

    val chatIcon:  @Composable () -> Unit = { ImageCircle("res/ic_chat.png",  42, 12) }
    val albumIcon: @Composable () -> Unit = { ImageCircle("res/ic_album.png", 42, 12) }

    val mediaContent: @Composable (Media) -> Unit = { media ->
        NewsItemCard(media)
    }
}
