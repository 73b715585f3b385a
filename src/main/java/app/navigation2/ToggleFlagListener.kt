/*
 * Change listener that flips the shared state and ignores the checked value it receives.
 */
package app.navigation2

import androidx.compose.runtime.MutableState

internal class ToggleFlagListener (
    private val flag: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        flag.value = !flag.value
    }
}
