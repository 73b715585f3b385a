/*
 * Builds a log line that holds the given answer's name.
 */
package app.guess

import app.wiki.RoleInfo

internal class QuestionNameMessage(
    private val answer: RoleInfo
) : () -> String {
    override fun invoke(): String = "asTo.size question=${answer.name}"
}
