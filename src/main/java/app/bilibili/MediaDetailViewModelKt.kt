/*
 * Shares one lazily created logger across the package and fetches a media's detail view model by
 * its key.
 */
package app.bilibili

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import ads2.LogSink
import ads2.LoggerFactory
import spider.Media

private val loggerLazy = LoggerFactory.lazyLogger("MediaDetailViewModel")

internal val logger: LogSink
    @JvmName("logger") get() = loggerLazy.value

fun getLogger(): LogSink = loggerLazy.value

@Composable
fun Media.mediaDetailViewModel(): MediaDetailViewModel {
    // viewModelKey is both the store key and the class name the factory instantiates, so it must
    // name a ViewModel class.
    return viewModel(
        key = viewModelKey,
        factory = MediaDetailViewModelFactory(viewModelKey),
    )
}
