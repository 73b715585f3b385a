/*
 * Holds composable lambdas ready to be passed as screen slots: the top and bottom
 * BannerToolBarScope slots and contentSlot render nothing, screenContent shows AdSection(1), and
 * loadingOverlay wraps CenteredLoadingIndicator.
 */
package ads3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import app.layout.CenteredLoadingIndicator
import toolbar.BannerToolBarScope

object FeedbackComposables {
    val topBarSlot: (@Composable BannerToolBarScope.() -> kotlin.Unit) = {
    }
    val screenContent: (@Composable () -> kotlin.Unit) = {
        AdSection(1)
    }
    val bottomBarSlot: (@Composable BannerToolBarScope.() -> kotlin.Unit) = {}
    /**
     * The passed MutableState drives isLoading, and the indicator fills the screen over a vertical
     * gradient from the theme's primary colour at the top to its background colour at the bottom.
     */
    val loadingOverlay: (@Composable (MutableState<kotlin.Boolean>) -> kotlin.Unit) = {
        CenteredLoadingIndicator(
            isLoading = it,
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colors.primary,
                            MaterialTheme.colors.background,
                        ),
                    ),
                ),
        )
    }
    val contentSlot: @Composable BannerToolBarScope.() -> kotlin.Unit = {
    }
}
