/*
 * Creates the initial state for the saveable video URL, a fresh MutableState holding an empty
 * string.
 */
package app.bilibili

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object UrlStateInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
