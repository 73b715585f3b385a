/*
 * Accepts a Boolean and ignores it, for handlers whose result is unneeded.
 */
package app.guess

internal object NoOpBooleanHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
