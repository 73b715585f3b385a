/*
 * Navigates up one screen on every call, ignoring its Boolean argument.
 */
package app.wiki.ui

import app.navigation.NavHelper

internal object NavigateUpAction : Function1<Boolean, Unit> {

    override fun invoke(enabled: Boolean) {

        NavHelper.navigateUp()
    }
}
