/*
 * A zero-argument action that does nothing, for slots requiring a callback.
 */
package app.rating

object NoOpClickAction : Function0<Unit> {
    override fun invoke() {}
}
