/*
 * Returns a fixed log message for the AndroidView redraw, as a function object.
 */
package app.feedback.ui

// 重绘日志
internal object AndroidViewRedrawLogMessage: () -> String {
    override fun invoke(): String {
        return "FeedbackScreen AndroidView redraw"
    }
}
