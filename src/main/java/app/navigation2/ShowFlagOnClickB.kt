/*
 * On click, sets the state inside the atomic reference to true; a null reference throws.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference

internal class ShowFlagOnClickB (
    private val flag: AtomicReference<MutableState<Boolean>?>
) : () -> Unit {

    override fun invoke() {
        flag.get()!!.value = true
    }
}
