/*
 * Supplies the log text for a native redraw.
 */
package ads3

internal object NativeRedrawMessage : () -> String {
    override fun invoke(): String = "native() redraw"
}
