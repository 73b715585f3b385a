/*
 * Creates a new String state seeded with the stored nickname as it is at the time of the call.
 */
package app.feedback.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InitialTextState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(FeedbackConfig.nickname.get())
    }
}
