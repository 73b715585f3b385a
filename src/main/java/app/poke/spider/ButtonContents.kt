/*
 * Holds a row-scoped composable lambda that shows a plain "FullScreen" text label.
 */
package app.poke.spider

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object ButtonContents {
    val fullScreenButton: @Composable RowScope.() -> Unit = {
        Text("FullScreen")
    }
}
