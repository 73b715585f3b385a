/*
 * Holds one shared lazy-list item lambda that renders a native ad tagged "WikiGuess".
 */
package app.guess

import ads3.nativeAd
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object GuessComposables {
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        nativeAd("WikiGuess")
    }
}
