/*
 * Returns a new Compose state that starts false on each call.
 */
package ads3

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SplashFlagState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
