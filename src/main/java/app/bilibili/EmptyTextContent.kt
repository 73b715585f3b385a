/*
 * A composable object whose invocation renders an empty Text.
 */
package app.bilibili

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object EmptyTextContent {
    @Composable
    operator fun invoke() {
        Text("")
    }
}
