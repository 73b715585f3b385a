package app.action

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs its owner's jobs one after another in the owner's viewModelScope; [loadingState] is true while one runs.
 */
class ActionQueue(private val owner: () -> ViewModel) {
    val loadingState: MutableState<Boolean> = mutableStateOf(false)
    val loading: MutableState<Boolean> get() = loadingState
    private val mutex = Mutex()

    fun loading(): MutableState<Boolean> = loadingState

    fun execute(action: suspend CoroutineScope.() -> Unit): Job = owner().viewModelScope.launch {
        mutex.withLock {
            loadingState.value = true
            try {
                action()
            } finally {
                loadingState.value = false
            }
        }
    }

    /** Starts [block] unless a job is already running. */
    fun launch(block: suspend () -> Unit) {
        if (loadingState.value) return
        execute { block() }
    }
}
