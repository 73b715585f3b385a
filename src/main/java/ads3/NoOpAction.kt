/*
 * A single shared function object that does nothing, usable wherever a no-argument callback is
 * required.
 */
package ads3

internal object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
