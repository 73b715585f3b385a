/*
 * Two Compose layouts that split the available width into equal shares. EvenlySpacedRow builds
 * `count` equally weighted boxes and passes each box's index to `content`. ColumnGrid measures
 * every child at one fixed column width and assigns children to columns in turn by index. It sizes
 * itself to the tallest column and hands the measured children to GridPlacement, which repeats the
 * same column assignment to position them.
 */
package app.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.dp

@Composable
fun EvenlySpacedRow(count: Int, spacing: Int = 2, content: @Composable BoxScope.(Int) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(start = spacing.dp, top = spacing.dp)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top,
    ) {
        repeat(count) {
            Box(
                Modifier
                    .weight(1f)
                    .padding(end = spacing.dp),
                contentAlignment = Alignment.Center,
            ) { content(it) }
        }
    }
}

@Composable fun ColumnGrid(
    modifier: Modifier = Modifier,
    columns: Int = 2,
    content: @Composable () -> Unit,
) { Layout(content, modifier) { measurables, constraints ->
        // Set even-width
        val childConstraints = constraints.copy(
            minWidth = constraints.maxWidth / columns,
            maxWidth = constraints.maxWidth / columns,
        )

        val placeables: List<Placeable> =
            measurables.map { it.measure(childConstraints) }

        // Children fill the columns in turn; track each column's total height
        val heightArray = Array<Int?>(columns) { 0 }
        // Children are assigned to columns in turn: with 5 children and 2 columns, indices 0, 2
        // and 4 go to column 0 and indices 1 and 3 to column 1.
        placeables.forEachIndexed { idx, placeable ->
            heightArray[idx % columns] = heightArray[idx % columns]!! + placeable.height
        }

        // Full available width; height of the tallest column
        layout(
            constraints.maxWidth,
            (heightArray.filterNotNull().maxOrNull() ?: constraints.minHeight)
                .coerceAtMost(constraints.maxHeight),
            placementBlock = GridPlacement(columns, placeables, constraints.maxWidth / columns),
        )
    }
}
