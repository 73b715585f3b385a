/*
 * Click handler that stores a fixed string into the shared state.
 */
package app.feedback.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference

class ChipValueSetter(
    private val state: AtomicReference<MutableState<String>?>,
    private val value: String
) : () -> Unit {
    override fun invoke() {
        // The reference is read at click time, so a state set after construction is used. If it is
        // still null, this throws.
        state.get()!!.value = value
    }
}
