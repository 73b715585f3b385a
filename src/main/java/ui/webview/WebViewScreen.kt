/*
 * Shows a JSWebView inside Compose, with a progress bar laid over its bottom edge and back presses
 * routed to the page history first. The AndroidView factory builds the view once and wires its
 * callbacks to the caller's lambdas. The update block then runs on each recomposition: it
 * re-points the back action at the view, loads url or html only when they differ from what was
 * loaded last, and reapplies layout params. Progress flows from the view's callback into a
 * remembered state that LinearProgress reads, so each progress change redraws the bar.
 */
package ui.webview

import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import ads2.LoggerFactory
import app.theme.ThemeTokens
import app.theme.colors
import com.lanmetec.ui.componets.webview.JSWebView
import ads2.runIfFalse
import ads2.runIfTrue

@Composable
fun WebViewContent(
    url: String = "",
    html: String = "",
    onResourceLoad: (JSWebView, resUrl: String) -> Unit = { _, _ -> },
    onPageFinish: (JSWebView, url: String) -> Unit = { _, _ -> },
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    params: ViewGroup.LayoutParams? = null,
    shouldOverrideUrlLoading: (JSWebView, String) -> Boolean = { _, _ -> false }
) {
    // The lazy lambda builds the message only when the logger uses it, yet this call runs on every
    // recomposition.
    DebugLogger.get().log { "WebViewScreen redraw" }
    // Remembered so the last reported progress survives recompositions; it starts at 0 until the
    // view first reports.
    val progress: MutableState<Int> = remember { mutableStateOf(0) }
    // Replaced by a reference to the web view once it has been created; used by the back handler.
    var goBackInWebView: () -> Boolean = { false }
    // The url and html last loaded: a redraw with the same ones keeps the page the user is on
    val loaded = remember { arrayOf("", "") }
    val colors = ThemeTokens.colors
    Box(modifier = modifier.background(colors.surface)) {
        // The factory runs when the view is created, so the callbacks set here keep the lambdas
        // passed to that first composition.
        AndroidView(factory = { context ->
            DebugLogger.get().log { "WebViewScreen AndroidView redraw" }
            val jswebview = JSWebView(context)
            DebugLogger.get().log { "WebViewScreen JSWebView init" }
            jswebview.initialize()
            jswebview.setOnProgressChange {
                DebugLogger.get().log { "onProgressChange  contentHeight = " + jswebview.contentHeight }
                // Writing this state is what makes LinearProgress recompose with the new value.
                progress.value = it
            }
            jswebview.setOnLoadResource { resUrl ->
                DebugLogger.get().log { "onLoadResource  contentHeight = " + jswebview.contentHeight }
                onResourceLoad(jswebview, resUrl)
            }

            jswebview.setOnPageFinish {
                DebugLogger.get().log { "onPageFinish contentHeight = " + jswebview.contentHeight }
                onPageFinish(jswebview, it)
            }

            jswebview.setShouldOverrideUrlLoading { url ->
                DebugLogger.get().log { "shouldOverrideUrlLoading = " + url }
                shouldOverrideUrlLoading(jswebview, url)
            }
            jswebview
        }, modifier = modifier.padding(2.dp), update = {
            goBackInWebView = { it.canGoBack().also { back -> if (back) it.goBack() } }
            (url.length > 0 && url != loaded[0]) runIfTrue { loaded[0] = url; it.loadUrl(url) }
            (html.length > 0 && html != loaded[1]) runIfTrue { loaded[1] = html; it.loadDataWithBaseURL(null, html, "text/html", "utf-8", null) }
            params?.apply {
                // Applied on every update pass while params is non-null, not just once.
                it.layoutParams = params
            }
        })
        BackHandler {
            DebugLogger.get().log { "WebViewScreen BackHandler" }
            // The lambda returns true only when the web view had history and stepped back; on
            // false, for example on the first page, the press is handed to onBack.
            goBackInWebView() runIfFalse { onBack() }
        }
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(2.dp)
        ) {
            LinearProgress(progress)
        }
    }
}

@Composable
internal fun LinearProgress(progress: MutableState<Int>) {
    // The 0 to 100 progress becomes a fraction, so 45 gives 0.45f, and the bar is 6dp tall until
    // progress reaches exactly 100, then 2dp.
    LinearProgressIndicator(progress = progress.value * 1.0f / 100f,
        modifier = Modifier
            .fillMaxWidth()
            .height(if (progress.value != 100) 6.dp else 2.dp),
        color = ThemeTokens.colors.onBackground
    )
}

private object DebugLogger {
    /**
     * The logger is created on first use under this tag and shared by every log call in this file.
     */
    private val logger by LoggerFactory.lazyLogger("WebViewScreen")
    fun get() = logger
}
