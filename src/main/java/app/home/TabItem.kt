/*
 * Holds one tab's data; getTabContent matches the id, and the badge is Compose state whose text
 * can change after creation.
 */
package app.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class TabItem(
    val tabId: Int,                    // 与 getTabContent 的 index 对应（1,2,3）
    val label: String,
    val icon: String,
    var badge: MutableState<String>,
    val content: @Composable () -> Unit
)
