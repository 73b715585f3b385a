/*
 * Action that does nothing, for places that need a callback.
 */
package ads3

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
