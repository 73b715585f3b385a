/*
 * Shows a web page inside a Compose screen and decides where each navigation goes. FeedbackScreen
 * inflates a layout holding a WebView, turns on JavaScript and DOM storage, and loads homepage
 * from the AndroidView update block. Its WebViewClient does one of three things with a link: it
 * hands a non-homepage link to the caller through state, lets an http link load in place, or opens
 * any other scheme in another app via IntentLauncher. A BackHandler steps back through the WebView
 * history before leaving through NavHelper. canOpenUrl checks whether any app resolves a view
 * intent for a URL.
 */
package ads3

import ads2.IntentLauncher
import ads2.findActivity
import ads2.runIfTrue
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.fennotix.compose.ui.R
import kotlin.jvm.internal.Ref
import app.navigation.NavHelper

@Composable
fun FeedbackScreen(homepage: String, state: MutableState<String>? = null) {

    val context = LocalContext.current
    var activity = context.findActivity()

    logger.debug { "FeedbackScreen redraw" }

    // Holds the WebView for the back handler. It is filled only in the update block, so until
    // update has run a back press does nothing.
    val webRef = Ref.ObjectRef<WebView?>()

    Intent(Intent.ACTION_GET_CONTENT, null).apply {
        setType("image/*")
    }

    Box {
        // The factory builds and configures the view once. The update block below runs after it
        // and may run again when values it reads change.
        AndroidView(factory = { ctx ->
            val view = LayoutInflater.from(ctx).inflate(R.layout.feedback_web_view, null)
            logger.debug { "FeedbackScreen AndroidView redraw" }

            view.findViewById<WebView>(R.id.web_view).run /* initWebView */ {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true

                webViewClient = object : WebViewClient() {
                    override fun onLoadResource(v: WebView?, url: String?) {
                        super.onLoadResource(v, url)
                        logger.debug { "onLoadResource canGoBack=${v != null && v.canGoBack()} $url" }
                    }

                    override fun onPageFinished(v: WebView?, url: String?) {
                        super.onPageFinished(v, url)
                        logger.debug { "onPageFinished $url " }
                    }

                    override fun shouldOverrideUrlLoading(
                        v: WebView?,
                        url: String?,
                    ): Boolean {
                        if (state != null && url != homepage) {
                            state.value = url ?: ""
                            return true
                        }

                        logger.debug { "shouldOverrideUrlLoading 2 $url" }
                        // The prefix test also passes https URLs, and the default super result
                        // lets the WebView load them itself.
                        return if (url != null && url.startsWith("http")) {
                            super.shouldOverrideUrlLoading(v, url)
                        } else {
                            // Non-web schemes are handed to another app
                            logger.debug { "FeedbackScreen onLoadResource new intent" }
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            IntentLauncher.launch(activity, intent)
                            true
                        }
                    }

                    override fun shouldOverrideUrlLoading(
                        v: WebView?,
                        request: WebResourceRequest?,
                    ): Boolean {
                        val url = request?.url?.toString() ?: ""
                        if (state != null && url != homepage) {
                            state.value = url
                            return true
                        }

                        logger.debug { "shouldOverrideUrlLoading 1 ${request?.url} toString=${request?.url}" }
                        // Reuses the string overload for the scheme routing; the request-based
                        // default decides only when that overload returns false.
                        return if (shouldOverrideUrlLoading(v, request?.url?.toString())) {
                            true
                        } else {
                            super.shouldOverrideUrlLoading(v, request)
                        }
                    }
                }
                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                    }
                }
            }
            view
        }, modifier = Modifier.fillMaxSize(), update = { v ->
            v.findViewById<WebView>(R.id.web_view).apply {
                webRef.element = this
            }.let { webview ->
                (homepage.length > 0).runIfTrue {
                    webview.loadUrl(homepage)
                }
            }
        })

    }

    fun destroyWebview() {
        NavHelper.goBack()
        logger.debug { "FeedbackScreen destroyWebView" }
    }


    // Back first steps through the WebView history, and the screen closes via NavHelper only once
    // no earlier page is left.
    fun goBackOrDestroy() {
        webRef.element?.run {
            if (canGoBack()) {
                logger.debug { "FeedbackScreen goBack" }
                goBack()
            } else {
                destroyWebview()
            }
        }
    }

    BackHandler {
        goBackOrDestroy()
    }

}

/**
 * Returns true when some installed activity resolves an ACTION_VIEW intent for the parsed url.
 */
fun canOpenUrl(url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    return IntentLauncher.resolveActivity(intent) != null
}
