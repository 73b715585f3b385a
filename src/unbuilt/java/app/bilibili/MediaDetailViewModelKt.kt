package app.bilibili

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import ads2.LogSink
import ads2.LoggerFactory
import spider.Media

private val logger = LoggerFactory.Instance.lazyLogger("MediaDetailViewModel")

fun getLogger(): LogSink = logger.value

@Composable
fun Media.mediaDetailViewModel(): MediaDetailViewModel {
    return viewModel(
        key = viewModelKey,
        factory = MediaDetailViewModelFactory(viewModelKey),
    )
}
