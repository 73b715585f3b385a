/*
 * A stateless function object that returns a constant log message.
 */
package app.sticker2

internal object ForEachGestureLog : () -> String {
    override fun invoke(): String {
        return "forEachGesture"
    }

}
