/*
 * Invoking it writes the given role into the held Compose state, replacing any earlier selection.
 */
package app.wiki.ui

import androidx.compose.runtime.MutableState
import app.wiki.RoleInfo

class SelectionStateUpdater(private val state: MutableState<RoleInfo?>) : Function1<RoleInfo, Unit> {
    private fun onSelect(it: RoleInfo) {
        state.value = it
    }

    override fun invoke(role: RoleInfo) {
        onSelect(role)
    }
}
