package app.guess

import app.wiki.RoleInfo

internal class QuestionNameMessage(
    private val question: RoleInfo
) : () -> String {
    override fun invoke(): String = "asTo.size question=${question.name}"
}
