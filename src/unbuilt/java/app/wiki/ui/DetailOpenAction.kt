package app.wiki.ui

import app.feedback.ui.FeedbackStateHolder
import app.wiki.RoleInfo

internal class DetailOpenAction(
    private val role: RoleInfo,
) : () -> Unit {

    override fun invoke() {
        role.json.put("detail_type", "creatures")
        FeedbackStateHolder.instance
            .setFeedback(role)
            .track("wiki_detail")
    }
}
