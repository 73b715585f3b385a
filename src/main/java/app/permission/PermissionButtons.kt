/*
 * Holds three fixed button labels as composable lambdas, each drawn as one Text in the theme's
 * subtitle1 style.
 */
package app.permission

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.theme.ThemeTokens
import app.theme.colors
import app.theme.typography

/**
 * Each label has a RowScope receiver, so it fits the content slot of a Row-based composable such
 * as a Material Button. Only the skip label keeps the default text color; the other two use
 * onPrimary.
 */
object PermissionButtons {
    /**
     * 跳过按钮
     */
    val skipButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "暂不使用", style = ThemeTokens.typography.subtitle1
        )
    }

    /**
     * 继续使用按钮
     */
    val continueButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "继续使用", color = ThemeTokens.colors.onPrimary, style = ThemeTokens.typography.subtitle1
        )
    }

    /**
     * 请求所需权限按钮
     */
    val requestButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "申请所需权限", color = ThemeTokens.colors.onPrimary, style = ThemeTokens.typography.subtitle1
        )
    }
}
