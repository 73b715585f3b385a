/*
 * Positions measured children in columns: child idx goes to column idx % columns at x = column *
 * columnWidth, stacked below earlier children in that column.
 */
package app.layout

import androidx.compose.ui.layout.Placeable

class GridPlacement(
    private val columns: Int,
    private val placeables: List<Placeable>,
    private val columnWidth: Int,
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) =
        with(scope) {
            val heightArray = Array<Int?>(columns) { 0 }
            placeables.forEachIndexed { idx, placeable ->
                val column = idx % columns
                // The running height is read before it is increased, so each child's y equals the
                // combined height of the children above it.
                placeable.place(column * columnWidth, heightArray[column]!!)
                heightArray[column] = heightArray[column]!! + placeable.height
            }
        }
}
