/*
 * Supplies the fixed text "forEachGesture" as a lazily evaluated string function.
 */
package app.layout

internal object ForEachGestureLabel : () -> String {
    override fun invoke(): String {
        return "forEachGesture"
    }
}
