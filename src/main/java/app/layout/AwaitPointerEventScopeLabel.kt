/*
 * Supplies the fixed text "awaitPointerEventScope" as a lazily evaluated string function.
 */
package app.layout

internal object AwaitPointerEventScopeLabel : () -> String {
    override fun invoke(): String {
        return "awaitPointerEventScope"
    }
}
