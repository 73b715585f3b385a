package app.navigation2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import app.theme.ThemeTokens
import app.theme.getColors

internal object ComposableSingletons {
    val previewTrailingLambda: @Composable () -> Unit = { PrivacyPolicy.UserProtocolPage() }
    val previewFooterLambda: @Composable () -> Unit = { PrivacyPolicy.DocumentView() }
    val buttonTextLambda: @Composable RowScope.() -> Unit = {
        Text("同意", color = ThemeTokens.getColors().onPrimary)
    }
    val outlinedButtonTextLambda: @Composable RowScope.() -> Unit = {
        Text("暂不使用")
    }
    val previewLeadingLambda: @Composable () -> Unit = { PrivacyPolicy.UserProtocolPage() }
    val previewHeaderLambda: @Composable () -> Unit = { PrivacyPolicy.DocumentView() }
}
