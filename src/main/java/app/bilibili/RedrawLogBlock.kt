/*
 * Supplies the fixed log message recorded whenever MediaDetailScreen recomposes.
 */
package app.bilibili

object RedrawLogBlock : () -> String {
    override fun invoke(): String {
        return "NavHost MediaDetailScreen redraw"
    }
}
