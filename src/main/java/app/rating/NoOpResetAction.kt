/*
 * A zero-argument action that does nothing, for slots requiring a callback.
 */
package app.rating

object NoOpResetAction : Function0<Unit> {
    override fun invoke() {}
}
