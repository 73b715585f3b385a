package app.bilibili

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.lanmetec.ui.componets.webview.JSWebView
import kotlinx.coroutines.delay

/**
 * A JS WebView bound to [state]. Without [onResource] it shows [state] as an html page (an article's text);
 * with it, it stays hidden, opens [state] as a page url after [delay] ms and reports each url the page loads.
 */
@Composable
fun StateDialog(
    state: MutableState<String>,
    delay: Long = 0,
    onResource: ((JSWebView, String) -> Unit)? = null
) {
    val context = LocalContext.current
    val webView = remember { JSWebView(context).apply { initialize() } }
    if (onResource == null) {
        AndroidView({ webView }, Modifier.fillMaxWidth()) {
            it.loadDataWithBaseURL(null, state.value, "text/html", "utf-8", null)
        }
        return
    }
    AndroidView({ webView }, Modifier.size(1.dp))
    LaunchedEffect(state.value) {
        delay(delay)
        webView.setOnLoadResource { onResource(webView, it) }
        webView.loadUrl(state.value, webView.requestHeaders())
    }
}
