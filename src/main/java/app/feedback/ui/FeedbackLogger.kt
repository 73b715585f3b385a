/*
 * One lazily created logger tagged "feedback", shared by every logger() call.
 */
package app.feedback.ui

import ads2.LogSink
import ads2.LoggerFactory

private val feedbackLogger by LoggerFactory.createLogger("feedback")

fun logger(): LogSink = feedbackLogger
