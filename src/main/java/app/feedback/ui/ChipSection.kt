/*
 * Lays out image tiles in one evenly spaced row. Each slot is drawn by a new ChipRow, which shares
 * the same items and state reference.
 */
package app.feedback.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.layout.EvenlySpacedRow
import java.util.concurrent.atomic.AtomicReference

class ChipSection(
    private val items: ArrayList<String?>,
    private val state: AtomicReference<MutableState<String>?>
) {

    @Composable
    fun renderSection(scopeItem: LazyItemScope) {
        // Passes 3 and a content lambda that draws the tile for the index each slot receives.
        EvenlySpacedRow(
            3,
            content = { ChipRow(items, state)(this, it) }
        )
    }

    @Composable
    operator fun invoke(scopeItem: LazyItemScope) {
        renderSection(scopeItem)
    }
}
