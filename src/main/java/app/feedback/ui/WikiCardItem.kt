/*
 * Renders one list item as a card, padded by 2 dp with elevation 1 dp, whose five-column
 * ColumnGrid holds one WikiTagChip per filter item of the model.
 */
package app.feedback.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.layout.ColumnGrid

/**
 * A LazyColumn item that renders a card with tag chips for available filters.
 */
class WikiCardItem(private val wikiModel: WikiListViewModel) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Card(
            Modifier.padding(2.dp),
            elevation = 1.dp,
        ) {
            ColumnGrid(columns = 5) {
                // Chips follow the order of filterItems, and an empty list leaves the card blank.
                wikiModel.filterItems.forEach { item ->
                    WikiTagChip(item, wikiModel)
                }
            }
        }
    }
}
