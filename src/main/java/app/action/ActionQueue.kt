package app.action

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Runs a view model's loads one at a time in its scope and shows whether one is running.
 */
class ActionQueue(private val owner: () -> ViewModel) {
    val loadingState: MutableState<Boolean> = mutableStateOf(false)

    fun loading(): MutableState<Boolean> = loadingState

    fun launch(block: suspend () -> Unit) {
        if (loadingState.value) return
        loadingState.value = true
        owner().viewModelScope.launch {
            try {
                block()
            } finally {
                loadingState.value = false
            }
        }
    }
}
