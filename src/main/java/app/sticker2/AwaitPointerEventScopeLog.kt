/*
 * A stateless function object that returns a constant log message.
 */
package app.sticker2

internal object AwaitPointerEventScopeLog : () -> String {
    override fun invoke(): String {
        return "awaitPointerEventScope"
    }

}
