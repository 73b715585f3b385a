/*
 * An action that does nothing, for places that require a () -> Unit.
 */
package app.camera

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
