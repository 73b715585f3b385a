/*
 * Builds a log line, when invoked, with the video-page flag and the web view's current URL.
 */
package app.bilibili

import com.lanmetec.ui.componets.webview.JSWebView

internal class VideoExistenceLog(
    private val exists: Boolean,
    private val view: JSWebView,
) : () -> String {
    override fun invoke(): String {
        return "exist video = ${exists}  url=${view.url}"
    }

}
