package app.action

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs a view model's loads one at a time in its scope and shows whether one is running.
 */
class ActionQueue(private val owner: () -> ViewModel) {
    val loadingState: MutableState<Boolean> = mutableStateOf(false)

    // the view model's own scope: cancelled when the view model is cleared
    private val scope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { s -> owner().addCloseable { s.cancel() } }
    }

    fun loading(): MutableState<Boolean> = loadingState

    fun launch(block: suspend () -> Unit) {
        if (loadingState.value) return
        loadingState.value = true
        scope.launch {
            try {
                block()
            } finally {
                loadingState.value = false
            }
        }
    }
}
