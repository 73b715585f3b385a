/*
 * Closes a dialog-style flag by setting the shared state to false.
 */
package app.navigation2

import androidx.compose.runtime.MutableState

internal class DismissHandler (
    private val flag: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        flag.value = false
    }
}
