/*
 * Supplies a fixed label string, returned unchanged on every call.
 */
package app.navigation2

internal object PrivateAgreeRedrawLabel : () -> String {
    override fun invoke(): String {
        return "DocPrivateAgreeScreen redraw"
    }
}
