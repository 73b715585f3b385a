/*
 * Adds the wiki list's items to a lazy column in a fixed order: a version item, a card item,
 * header items only when roles exist, a loading item, then the roles split into rows of chunkSize.
 * An instance can be passed directly as a LazyListScope lambda because invoke only forwards to
 * addItems.
 */
package app.feedback.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import ads2.runIfTrue
import app.wiki.RoleInfo

class ChipListBuilder(
    private val state: WikiListViewModel,
    private val chunkSize: Int,
    private val onSelect: @Composable (String) -> Unit,
    private val onRoleSelect: @Composable (RoleInfo, Dp) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        addItems(scope)
    }

    fun addItems(lazyColumn: LazyListScope) {
        lazyColumn.item { WikiVersionItem(state)(this) }
        lazyColumn.item { WikiCardItem(state)(this) }
        state.roles.isNotEmpty().runIfTrue(WikiHeaderItems(lazyColumn, onSelect, state))
        lazyColumn.item { ThumbColumnLoading() }

        // Split the roles into rows of chunkSize entries each
        val roles = state.roles
        // Gives the number of rows, e.g. 7 roles with chunkSize 3 gives 6 / 3 + 1 = 3 rows holding
        // 3, 3 and 1. An empty list gives -1 / 3 + 1 = 1 row with no entries.
        val total = roles.lastIndex / chunkSize + 1
        for (i in 0 until total) {
            val chunk = ArrayList<RoleInfo>()
            for (j in i * chunkSize until i * chunkSize + chunkSize) {
                // The bound check keeps the last row shorter when the roles don't divide evenly.
                if (j < roles.size) chunk.add(roles[j])
            }
            // Skips the empty row produced when there are no roles.
            if (chunk.isNotEmpty()) {
                lazyColumn.item { WikiRowItem(chunkSize, chunk, onRoleSelect)(this) }
            }
        }
    }
}
