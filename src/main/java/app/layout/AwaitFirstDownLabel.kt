/*
 * Supplies the fixed text "awaitFirstDown" as a lazily evaluated string function.
 */
package app.layout

internal object AwaitFirstDownLabel : () -> String {
    override fun invoke(): String {
        return "awaitFirstDown"
    }
}
