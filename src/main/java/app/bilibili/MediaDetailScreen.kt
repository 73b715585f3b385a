/*
 * Shows the detail screen for the Media read from the upload holder, using that media's own view
 * model to pick the current item and draw its content, with back handling and a loading overlay.
 * MediaDetailLayout stacks MediaDetailBody above a SpiderScreen list whose cards select another
 * media in the same view model. MediaDetailBody is driven by vm.videoUrlInput: while it is
 * non-blank, a web view runs the source's JavaScript over the poster and a spinner. Once a
 * non-empty URL comes back, the URL and request headers are stored in local state and the input is
 * cleared. Clearing the input switches the box to the Player.
 */
package app.bilibili

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.player.Player
import app.feedback.ui.FeedbackStateHolder
import app.layout.CenteredLoadingIndicator
import app.layout.ImageFromData
import app.layout.LoadingIndicatorBox
import spider.Media
import spider.WebMediaSource

/**
 * Lazy, so VideoAspectHeight runs once on first use and the same height is reused by every box and
 * the player afterwards.
 */
private val videoHeight: Dp by lazy(VideoAspectHeight)

@Composable
fun MediaDetailScreen() {
    // Sits at the top of the composable, so a message is logged on every recomposition of this
    // screen.
    logger.log(RedrawLogBlock)
    
    // 获取选中的媒体项并初始化视图模型
    val selectedMedia = FeedbackStateHolder.getUploadHolder().getValue<Media>()
    
    // With no Media held, nothing is drawn and no BackHandler is registered here.
    selectedMedia?.let { media ->
        val viewModel: MediaDetailViewModel = media.mediaDetailViewModel()
        // 更新当前媒体（先于内容：内容按它的关键词列出相关视频）
        viewModel.selectMedia(media)
        // content defaults to the view model's pages, which subclasses override to supply the
        // actual page.
        ViewModelContent(viewModel)
        // 设置返回处理逻辑
        BackHandler(onBack = BackActionHandler)
        // 显示加载指示器
        CenteredLoadingIndicator(
            isLoading = viewModel.webViewController.loading()
        )
    }
}

@Composable
fun ViewModelContent(vm: MediaDetailViewModel) {
    // Invokes the view model's composable lambda inside the caller's composition.
    vm.content()
}

@Composable
fun MediaDetailLayout(
    vm: MediaDetailViewModel,
    spider: WebMediaSource
) {
    // Gradient runs top to bottom from the primary colour into the background colour, behind both
    // the body and the list.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                Brush.verticalGradient(
                    listOf(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.background
                    )
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 媒体详情内容
        MediaDetailBody(vm, spider)
        
        // 媒体列表
        SpiderScreen(
            modifier = Modifier.padding(horizontal = 6.dp),
            spider = spider,
            { media ->
                NewsItemCard(media) {
                    // selectMedia skips a media equal to the current one, so tapping the card
                    // already shown changes nothing.
                    vm.selectMedia(media)
                }
            }
        )
    }
}

@Composable
fun MediaDetailBody(vm: MediaDetailViewModel, spider: WebMediaSource) {
    // 视频 URL 和播放状态
    val videoUrlToPlay = rememberSaveable(init = UrlStateInitializer)
    // The URL state above is saveable, so it survives activity recreation; it starts empty via
    // UrlStateInitializer and is logged on each recomposition.
    logger.log { "videoUrlToPlay = ${videoUrlToPlay}" }
    // Headers read from the web view are kept across recompositions only, starting as an empty
    // map.
    val videoUrlPlayHeader = remember { mutableStateOf(HashMap<String, String>()) }
    
    // 视频播放区域
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(videoHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // 视频播放器或加载状态
        if (!vm.videoUrlInput.value.isBlank()) {
            // 显示加载状态和 JavaScript 执行区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(videoHeight),
                contentAlignment = Alignment.TopStart
            ) {
                // JavaScript 执行区域
                StateDialog(
                    vm.videoUrlInput, 
                    delay = 200
                ) { jsWebView, url ->
                    val heads = jsWebView.requestHeaders()
                    // The callback passes no value of its own to the block below; the block reads
                    // url, the value StateDialog handed to its lambda.
                    spider.jsEvaluator(url, jsWebView) {
                        // An empty url leaves every state untouched, so the poster and spinner
                        // stay up.
                        if (url.isNotEmpty()) {
                            videoUrlToPlay.value = url
                            // Clearing the input makes the outer check take the Player branch on
                            // the next recomposition.
                            vm.videoUrlInput.value = ""
                            videoUrlPlayHeader.value = heads
                            // The web view is released only after its headers have been captured
                            // and the URL stored.
                            jsWebView.release()
                        }
                    }
                }
                
                // 显示视频海报和加载指示器
                ImageFromData(
                    data = vm.currentMedia?.icon ?: "", 
                    modifier = Modifier.fillMaxSize(), 
                    scale = ContentScale.Crop
                )
                // Declared after the poster, so the spinner is drawn on top of it.
                LoadingIndicatorBox(modifier = Modifier.fillMaxSize())
            }
        } else {
            // 显示视频播放器
            Player(
                videoUrlToPlay,
                vm.currentMedia?.title ?: "",
                videoHeight,
                headers = videoUrlPlayHeader
            )
        }
    }
}
