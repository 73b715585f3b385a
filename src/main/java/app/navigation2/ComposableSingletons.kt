package app.navigation2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import app.theme.ThemeTokens
import app.theme.colors

internal object ComposableSingletons {
    val previewTrailingLambda: @Composable () -> Unit = { UserProtocolPage() }
    val previewFooterLambda: @Composable () -> Unit = { DocumentView() }
    val buttonTextLambda: @Composable RowScope.() -> Unit = {
        Text("同意", color = ThemeTokens.colors.onPrimary)
    }
    val outlinedButtonTextLambda: @Composable RowScope.() -> Unit = {
        Text("暂不使用")
    }
    val previewLeadingLambda: @Composable () -> Unit = { UserProtocolPage() }
    val previewHeaderLambda: @Composable () -> Unit = { DocumentView() }
}
