/*
 * A function value that takes a Boolean and an Int and does nothing.
 */
package shop

object NoOpBoolInt : (Boolean, Int) -> Unit {
    override fun invoke(p1: Boolean, p2: Int) = Unit
}
