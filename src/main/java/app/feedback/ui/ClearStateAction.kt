/*
 * When invoked, resets the wrapped string state to empty, as a reusable action.
 */
package app.feedback.ui

import androidx.compose.runtime.MutableState

internal class ClearStateAction(private val state: MutableState<String>) : () -> Unit {
    override fun invoke() {
        state.value = ""
    }

}
