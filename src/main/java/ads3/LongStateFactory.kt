/*
 * Creates a new Compose MutableState of Long on each call, initialised to -1.
 */
package ads3

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LongStateFactory : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> {
        return mutableStateOf(-1L)
    }
}
