/*
 * Returns a fixed log message for WebView destruction, as a function object.
 */
package app.feedback.ui

// 销毁 WebView 日志
internal object DestroyWebViewLogMessage: () -> String {
    override fun invoke(): String {
        return "FeedbackScreen destroyWebView"
    }

}
