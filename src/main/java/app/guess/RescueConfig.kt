/*
 * Mutable global settings for the rescue game: prompt and album texts, energy limits, image
 * overlay and scaling, and shared photo and name lists.
 */
package app.guess

import androidx.compose.ui.layout.ContentScale

object RescueConfig {
    var guessPrompt: String = "猜中我的名字，就能拯救我哟！"
    var rescueLabel: String = "拯救"
    var albumEmptyMessage: String = "您的相册空空如也\n赶快去拯救吧！"
    /**
     * By default it wraps the given key in title marks inside a congratulation sentence.
     */
    var rescueMessageProvider: (String) -> String = { key ->
        "恭喜您成功将《$key》救出！"
    }
    var placeholder: String = ""
    val initialEnergy: Int = 3
    val maxEnergy: Int = 3
    var overlayAlpha: Float = 0.75f
    var contentScale: ContentScale = ContentScale.Fit
    var photoList = ArrayList<String>()
    var highlightedNames = ArrayList<String>()
    var aspectRatio: Float = 0.75f
}
