/*
 * A singleton no-argument action that navigates back through NavHelper when invoked.
 */
package app.feedback.ui

import app.navigation.NavHelper

// 返回操作
internal object NavigateBackAction: () -> Unit {
    override fun invoke() {
        NavHelper.goBack()
    }

}
