/*
 * Supplies the log text for a splash content redraw.
 */
package ads3

internal object SplashRedrawMessage : () -> String {
    override fun invoke(): String = "splashContent redraw"
}
