/*
 * When invoked, marks the role's json detail_type as creatures, stores the role as feedback, then
 * opens wiki_detail.
 */
package app.wiki.ui

import app.feedback.ui.FeedbackStateHolder
import app.wiki.RoleInfo
import app.wiki.json

internal class DetailOpenAction(
    private val role: RoleInfo,
) : () -> Unit {

    override fun invoke() {
        role.json.put("detail_type", "creatures")
        FeedbackStateHolder
            .setFeedback(role)
            .navigateTo("wiki_detail")
    }
}
