/*
 * Returns a fixed log message for the back action, as a function object.
 */
package app.feedback.ui

// 返回日志
internal object GoBackLogMessage: () -> String {
    override fun invoke(): String {
        return "FeedbackScreen goBack"
    }

}
