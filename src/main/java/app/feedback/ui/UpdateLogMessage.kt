/*
 * Builds a log line from the given text and the reference's value, read at invocation rather than
 * at construction.
 */
package app.feedback.ui

import java.util.concurrent.atomic.AtomicReference

// 更新日志
internal class UpdateLogMessage(
    private val text: String,
    private val ref: AtomicReference<String?>
) : () -> String {
    override fun invoke(): String {
        return "FEEDBACKSCREEN update ${text} ${ref.get()}"
    }

}
