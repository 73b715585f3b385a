/*
 * Holds a composable lambda that renders EmptyTextContent, which is blank text.
 */
package app.bilibili

import androidx.compose.runtime.Composable

internal object SearchComposables {


    val content: @Composable () -> Unit = {
        EmptyTextContent()
    }


}
