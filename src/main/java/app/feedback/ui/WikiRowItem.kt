package app.feedback.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import app.layout.EvenlySpacedRow
import app.theme.ThemeTokens
import app.theme.getLargeSize
import app.wiki.RoleInfo

/**
 * Renders a single row of role cards in a LazyColumn, invoking the item content for each cell.
 */
class WikiRowItem(
    private val columns: Int,
    private val roles: java.util.ArrayList<RoleInfo>,
    private val itemContent: @Composable (RoleInfo, Dp) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        EvenlySpacedRow(columns) { columnIndex ->
            val item = roles.getOrNull(columnIndex)
            // getOrNull leaves a cell blank when columnIndex is past the end of roles, e.g. 3
            // roles in a 4-column row leave one slot empty.
            if (item != null) {
                itemContent(item, getLargeSize(ThemeTokens.sizes))
            }
        }
    }
}
