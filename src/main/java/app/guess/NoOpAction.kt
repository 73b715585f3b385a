/*
 * A callback that does nothing, usable wherever a () -> Unit is required.
 */
package app.guess

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
