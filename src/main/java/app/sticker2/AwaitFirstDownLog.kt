/*
 * A stateless function object that returns a constant log message.
 */
package app.sticker2

internal object AwaitFirstDownLog : () -> String {
    override fun invoke(): String {
        return "awaitFirstDown"
    }
}
