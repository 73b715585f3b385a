/*
 * Wraps a WebView and a URL into a deferred action that loads the URL when invoked.
 */
package app.feedback.ui

import android.webkit.WebView

// 加载地址链接
internal class LoadUrlAction(
    private val view: WebView,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        view.loadUrl(url)
    }
}
