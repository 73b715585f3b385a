package app.action

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs its owner's jobs one after another in the owner's viewModelScope; [loading] is true while one runs.
 */
class ActionQueue(private val owner: () -> ViewModel) {
    val loading = mutableStateOf(false)
    private val mutex = Mutex()

    fun execute(action: suspend CoroutineScope.() -> Unit): Job = owner().viewModelScope.launch {
        mutex.withLock {
            loading.value = true
            try {
                action()
            } finally {
                loading.value = false
            }
        }
    }
}
