/*
 * Keeps a detail page's state: the current media, the video URL input that starts resolution,
 * title, history, query and headers states, and the page content supplied by subclasses.
 */
package app.bilibili

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import app.action.ActionQueue
import spider.Media

open class MediaDetailViewModel : ViewModel() {
    // 当前显示内容的函数
    open val content: @Composable () -> Unit
        get() = pages

    // 子类给出的详情页面
    open val pages: @Composable () -> Unit = {}

    // 当前媒体项
    var currentMedia: Media? = null
        /**
         * Outside code changes it only through selectMedia or setCurrentMedia.
         */
        private set

    // 视频 URL 输入状态
    val videoUrlInput = mutableStateOf("")
    
    val videoTitle = mutableStateOf("")
    
    val webViewController = ActionQueue { this }

    val history = mutableStateListOf<String>()
    
    val searchQuery = mutableStateOf("")
    
    val headers = mutableStateOf("")

    open fun setCurrentMedia(media: Media) {
        currentMedia = media
    }

    fun selectMedia(media: Media) {
        // MediaDetailScreen calls this on every recomposition, so the equality check keeps
        // overrides of setCurrentMedia from running again for the same media.
        if (currentMedia != media) setCurrentMedia(media)
    }
}
