/*
 * Returns a fixed log message for the screen redraw, as a function object.
 */
package app.feedback.ui

// 重绘日志
internal object RedrawLogMessage: () -> String {
    override fun invoke(): String {
        return "FeedbackScreen redraw"
    }

}
