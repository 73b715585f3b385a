/*
 * Adds a function taking a string and a WebView and returning a string through a callback.
 */
package spider

import android.webkit.WebView

interface WebMediaSource : MediaSource{
    val jsEvaluator:(String, WebView, (String) -> Unit) -> Unit
}
