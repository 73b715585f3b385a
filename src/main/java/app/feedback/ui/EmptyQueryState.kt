/*
 * Creates a new Boolean state that is true when the stored nickname is empty at the time of the
 * call. Later changes to the nickname don't update it.
 */
package app.feedback.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object EmptyQueryState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(FeedbackConfig.nickname.get().isEmpty())
    }
}
