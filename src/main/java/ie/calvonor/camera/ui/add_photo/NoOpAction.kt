/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package ie.calvonor.camera.ui.add_photo

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
