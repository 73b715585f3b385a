/*
 * Keeps ready-made composable lambdas for the protocol and privacy sheets and dialogs and for the
 * agree and decline button labels. Because they are vals of one object, each lambda is created
 * once and the same instance is reused by every caller.
 */
package app.navigation2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import app.theme.ThemeTokens
import app.theme.colors

internal object ComposableSingletons {
    val protocolSheetContent: @Composable () -> Unit = { UserProtocolPage() }
    val privacySheetContent: @Composable () -> Unit = { DocumentView() }
    /**
     * The agree label takes the theme's onPrimary color, while the decline label keeps the default
     * text color.
     */
    val agreeButtonText: @Composable RowScope.() -> Unit = {
        Text("同意", color = ThemeTokens.colors.onPrimary)
    }
    val declineButtonText: @Composable RowScope.() -> Unit = {
        Text("暂不使用")
    }
    val protocolDialogContent: @Composable () -> Unit = { UserProtocolPage() }
    val policyDialogContent: @Composable () -> Unit = { DocumentView() }
}
