/*
 * Holds composable lambdas for list screens: role cards and section headers, each delegating to
 * RoleCard or SectionHeader, plus an item lambda that hosts a dismissable rating dialog.
 */
package app.feedback.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import app.rating.RateDialog
import app.wiki.RoleInfo

// 角色列表卡片组件
object RoleSlots {
    // 角色卡片
    val rolePickerContent: @Composable (RoleInfo, Dp) -> Unit = { role, drawableWidth ->
        RoleCard(role, drawableWidth)
    }

    // 标题分组
    val titleContent: @Composable (String) -> Unit = { title ->
        SectionHeader(title = title)
    }

    /**
     * Renders exactly what rolePickerContent renders; no elevation is applied here.
     */
    val roleElevatedContent: @Composable (RoleInfo, Dp) -> Unit = { role, drawableWidth ->
        RoleCard(role, drawableWidth)
    }

    /**
     * Produces the same SectionHeader output as titleContent.
     */
    val titleHeaderContent: @Composable (String) -> Unit = { title ->
        SectionHeader(title = title)
    }

    /**
     * Each item remembers its own dialog flag, starting false, and passes it as dialogsState;
     * submitted ratings and text are discarded.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        val showRateDialog = remember { mutableStateOf(value = false) }

        // 评分对话框，条目回调不做处理
        RateDialog(
            dialogsState = showRateDialog,
            dismissable = true,
            onRate = { _: Int, _: String -> }
        )
    }
}
